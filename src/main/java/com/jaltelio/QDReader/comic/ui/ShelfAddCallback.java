package com.jaltelio.QDReader.comic.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.ui.BookShelfCallback;

/** The comic is on the shelf now: the question closes and so does the reader. */
class ShelfAddCallback implements BookShelfCallback {
	private final ComicReadActivity activity;
	private final DialogInterface dialog;

	ShelfAddCallback(ComicReadActivity activity, DialogInterface dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onAdded(boolean alreadySaved) {
		activity.bookShelfListener = null;
		activity.bookItem.statusCode = 0;
		if (dialog != null) {
			dialog.dismiss();
		}
		activity.finish();
	}
}
