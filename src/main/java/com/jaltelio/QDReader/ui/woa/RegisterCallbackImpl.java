package com.jaltelio.QDReader.ui.woa;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDLoginSDK.sdk.api.callback.RegisterCallback;

/** The account was made: the login page goes on with its ticket. */
class RegisterCallbackImpl implements RegisterCallback {
	private final RegisterActivity activity;

	RegisterCallbackImpl(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String ticket, String userInfo) {
		activity.isRegistering = false;
		RegisterActivity.dismissLoadingDialog(activity);
		Intent data = new Intent();
		data.putExtra("action", "success");
		data.putExtra("ticket", ticket);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	@Override
	public void onError(int code, String message) {
		activity.isRegistering = false;
		RegisterActivity.dismissLoadingDialog(activity);
		RegisterActivity.showErrorDialog(activity, message);
	}
}
