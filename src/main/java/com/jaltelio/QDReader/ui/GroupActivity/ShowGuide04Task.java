package com.jaltelio.QDReader.ui.GroupActivity;

/** Shows the shelf's guide 04. */
class ShowGuide04Task implements Runnable {
	private final BooksViewActivity activity;

	ShowGuide04Task(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showGuide04();
	}
}
