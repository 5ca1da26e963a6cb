package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** Closes the dialog without a change. */
class WakeLockCancelListener implements DialogInterface.OnClickListener {
	private final ScreenDisplayActivity activity;

	WakeLockCancelListener(ScreenDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
