package com.jaltelio.QDReader.ui.GroupActivity;

/** Shows the shelf's guide 01. */
class ShowGuide01Task implements Runnable {
	private final BooksViewActivity activity;

	ShowGuide01Task(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showGuide01();
	}
}
