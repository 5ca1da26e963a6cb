package com.jaltelio.QDReader.ui.woa;

import android.content.DialogInterface;

/** Cancels the check: the dialog closes and the login stops waiting. */
class WebCaptchaCancelListener implements DialogInterface.OnClickListener {
	private final LoginPopupwindowActivity activity;

	WebCaptchaCancelListener(LoginPopupwindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.loginPending = false;
		LoginPopupwindowActivity.dismissLoadingDialog(activity);
	}
}
