package com.jaltelio.QDReader.ui.GroupActivity;

/** Shows the shelf's guide 03. */
class ShowGuide03Task implements Runnable {
	private final BooksViewActivity activity;

	ShowGuide03Task(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showGuide03();
	}
}
