package com.jaltelio.QDReader.ui.woa;

import android.view.View;

import com.jaltelio.QDLoginSDK.sdk.api.callback.LoginCallback;

/** The SMS code has come: it is filled in and its field shows; an error is shown instead. */
class SmsCallbackImpl implements LoginCallback {
	private final RegisterActivity activity;

	SmsCallbackImpl(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		RegisterActivity.dismissLoadingDialog(activity);
		activity.verifyCodeShown = true;
		activity.verifyCodeLayout.setVisibility(View.VISIBLE);
		activity.verifyCodeEdit.setVisibility(View.VISIBLE);
		activity.verifyCodeEdit.setText(result);
	}

	@Override
	public void onError(int code, String message) {
		RegisterActivity.dismissLoadingDialog(activity);
		RegisterActivity.showErrorDialog(activity, message);
	}
}
