package com.jaltelio.QDReader.comic.ui;

import android.content.DialogInterface;

/** "No" to putting the comic on the shelf: the reader closes. */
class CancelClickListener implements DialogInterface.OnClickListener {
	private final ComicReadActivity activity;

	CancelClickListener(ComicReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
