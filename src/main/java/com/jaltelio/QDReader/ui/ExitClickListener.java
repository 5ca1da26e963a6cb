package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

/** The user declines the start notice: the program closes. */
class ExitClickListener implements DialogInterface.OnClickListener {
	private final SplashActivity activity;

	ExitClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
