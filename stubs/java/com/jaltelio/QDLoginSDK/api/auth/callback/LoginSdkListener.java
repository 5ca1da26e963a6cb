// Stand-in for the login SDK (com.jaltelio.QDLoginSDK), which no registry serves: the callback
// through which a sign-in answers.
package com.jaltelio.QDLoginSDK.api.auth.callback;

public interface LoginSdkListener {
	/** ticket: the session ticket; userInfo: the user's JSON ({"UserId":..,"UserName":..}). */
	void onSuccess(String ticket, String userInfo);

	void onError(int code, String message);
}
