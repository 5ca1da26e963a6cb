package com.jaltelio.QDReader.comic.ui;

import com.jaltelio.QDReader.ui.ActivityResultCallback;

/** Signed in again: the buy data is loaded again for the user. */
class BuyCursorImageGetter implements ActivityResultCallback {
	private final ComicBuyActivity activity;

	BuyCursorImageGetter(ComicBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult() {
		activity.isRelogin = false;
		activity.loadBookInfo();
	}
}
