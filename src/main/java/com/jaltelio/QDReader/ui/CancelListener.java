package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/** The tip is not sent: the dialog closes. */
class CancelListener implements DialogInterface.OnClickListener {
	private final InteractionDaShangActivity activity;

	CancelListener(InteractionDaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
