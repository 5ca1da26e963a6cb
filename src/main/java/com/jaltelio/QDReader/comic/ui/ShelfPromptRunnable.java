package com.jaltelio.QDReader.comic.ui;

/** Asks whether to put the comic on the shelf (dialog 100). */
class ShelfPromptRunnable implements Runnable {
	private final ComicReadActivity activity;

	ShelfPromptRunnable(ComicReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.showDialog(100);
		}
	}
}
