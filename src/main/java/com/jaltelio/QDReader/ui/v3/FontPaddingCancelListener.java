package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** Closes the style dialog without a change. */
class FontPaddingCancelListener implements DialogInterface.OnClickListener {
	private final ReadStyleActivity activity;

	FontPaddingCancelListener(ReadStyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
