package com.jaltelio.QDReader.ui;

import com.jaltelio.QDLoginSDK.api.auth.callback.LoginSdkListener;
import com.jaltelio.QDReader.core.SettingsStore;

/** Answer of the login SDK to BaseActivity.startLogin: a session keeps the user's token and signs the user in. */
class LoginResultListener implements LoginSdkListener {
	private final BaseActivity activity;

	LoginResultListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String ticket, String userInfo) {
		SettingsStore.putString("SettingUserToken", userInfo);
		activity.app.loadUser();
		activity.app.needsReload = true;
		if (activity.loginCallback != null) {
			activity.loginCallback.onResult(activity.app.user != null);
		}
	}

	@Override
	public void onError(int code, String message) {
		if (activity.loginCallback != null) {
			activity.loginCallback.onResult(false);
		}
	}
}
