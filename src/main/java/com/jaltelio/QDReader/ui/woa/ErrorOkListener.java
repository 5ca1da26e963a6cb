package com.jaltelio.QDReader.ui.woa;

import android.content.DialogInterface;

/** Closes the error dialog and the loading dialog behind it. */
class ErrorOkListener implements DialogInterface.OnClickListener {
	private final LoginPopupwindowActivity activity;

	ErrorOkListener(LoginPopupwindowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginPopupwindowActivity.dismissLoadingDialog(activity);
	}
}
