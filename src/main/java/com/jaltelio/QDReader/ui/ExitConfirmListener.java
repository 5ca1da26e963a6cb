package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/** The user confirms leaving the program. */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final MainGroupActivity activity;

	ExitConfirmListener(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
