// Stand-in for the login SDK (com.jaltelio.QDLoginSDK), which no registry serves: the callback of a
// registration; userInfo is the new user's JSON ({"UserId":..,"UserName":..}).
package com.jaltelio.QDLoginSDK.sdk.api.callback;

public interface RegisterCallback {
	void onSuccess(String ticket, String userInfo);

	void onError(int code, String message);
}
