// Stand-in for the login SDK (com.jaltelio.QDLoginSDK), which no registry serves: registration.
// A plain stand-in: the SMS code is always "000000"; a registration with an account, a password and
// that code signs the new account in through the sign-in stand-in (api.LoginSdk).
package com.jaltelio.QDLoginSDK.sdk;

import android.app.Activity;

import com.jaltelio.QDLoginSDK.api.LoginSdk;
import com.jaltelio.QDLoginSDK.api.auth.callback.LoginSdkListener;
import com.jaltelio.QDLoginSDK.sdk.api.callback.LoginCallback;
import com.jaltelio.QDLoginSDK.sdk.api.callback.RegisterCallback;

public class LoginSdkManager {
	public static final String SMS_CODE = "000000";

	public static void init(Activity activity, String nickname, String password, String channel, String appVersion) {
	}

	public static void requestSmsCode(Activity activity, LoginCallback callback) {
		callback.onSuccess(SMS_CODE);
	}

	public static void register(Activity activity, String account, String password, String smsCode,
			final RegisterCallback callback) {
		if (!SMS_CODE.equals(smsCode)) {
			callback.onError(-3, "wrong code");
			return;
		}
		LoginSdk.accountLogin(activity, account, password, new LoginSdkListener() {
			@Override
			public void onSuccess(String ticket, String userInfo) {
				callback.onSuccess(ticket, userInfo);
			}

			@Override
			public void onError(int code, String message) {
				callback.onError(code, message);
			}
		});
	}
}
