package com.jaltelio.QDReader.comic.ui;

import com.jaltelio.QDReader.ui.ActivityResultCallback;

/** Signed in: the chapter list is fetched again for the user, then the chapter opens. */
class LoginRunnable implements ActivityResultCallback {
	private final ComicReadActivity activity;

	LoginRunnable(ComicReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult() {
		activity.chapterLoader.refresh();
	}
}
