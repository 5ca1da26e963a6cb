package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

/** Leaves the reader without putting the book on the shelf. */
class CancelAddToShelfClickListener implements DialogInterface.OnClickListener {
	private final TextReadActivity activity;

	CancelAddToShelfClickListener(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
