// Stand-in for the login SDK (com.jaltelio.QDLoginSDK), which no registry serves: the callback of
// its account requests (the SMS code request).
package com.jaltelio.QDLoginSDK.sdk.api.callback;

public interface LoginCallback {
	void onSuccess(String result);

	void onError(int code, String message);
}
