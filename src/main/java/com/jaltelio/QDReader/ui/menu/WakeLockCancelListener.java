package com.jaltelio.QDReader.ui.menu;

import android.content.DialogInterface;

/** Closes the screen-lock choice unchanged. */
class WakeLockCancelListener implements DialogInterface.OnClickListener {
	private final QDReaderMenu menu;

	WakeLockCancelListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
