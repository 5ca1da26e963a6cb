package com.jaltelio.QDReader.ui.woa;

import com.jaltelio.QDLoginSDK.api.auth.callback.LoginSdkListener;

/** The login SDK's answer: a ticket and user signs the user in, an error is shown. */
class LoginCallbackImpl implements LoginSdkListener {
	private final LoginPopupwindowActivity activity;

	LoginCallbackImpl(LoginPopupwindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String ticket, String userInfo) {
		activity.loginFinished = true;
		LoginPopupwindowActivity.dispatchLoginResult(activity, ticket, userInfo);
	}

	@Override
	public void onError(int code, String message) {
		activity.loginFinished = true;
		LoginPopupwindowActivity.dismissLoadingDialog(activity);
		LoginPopupwindowActivity.showError(activity, message);
	}
}
