package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** Closes the style dialog without a change. */
class BgImageCancelListener implements DialogInterface.OnClickListener {
	private final ReadStyleActivity activity;

	BgImageCancelListener(ReadStyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
