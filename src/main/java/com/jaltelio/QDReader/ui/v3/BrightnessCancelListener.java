package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** Closes the dialog without a change. */
class BrightnessCancelListener implements DialogInterface.OnClickListener {
	private final ScreenDisplayActivity activity;

	BrightnessCancelListener(ScreenDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
