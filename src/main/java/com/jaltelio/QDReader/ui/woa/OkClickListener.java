package com.jaltelio.QDReader.ui.woa;

import android.content.DialogInterface;

/** Closes the register page's error dialog. */
class OkClickListener implements DialogInterface.OnClickListener {
	private final RegisterActivity activity;

	OkClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		RegisterActivity.dismissLoadingDialog(activity);
	}
}
