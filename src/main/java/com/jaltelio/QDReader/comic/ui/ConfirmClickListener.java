package com.jaltelio.QDReader.comic.ui;

import android.content.DialogInterface;

/** "Yes" to putting the comic on the shelf: it is put there, and the reader closes. */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final ComicReadActivity activity;

	ConfirmClickListener(ComicReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.bookItem != null && activity.bookItem.statusCode == -100) {
			ComicReadActivity.addToShelf(activity, dialog);
		} else {
			dialog.dismiss();
			activity.finish();
		}
	}
}
