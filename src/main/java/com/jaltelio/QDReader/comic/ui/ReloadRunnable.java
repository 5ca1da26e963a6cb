package com.jaltelio.QDReader.comic.ui;

/** After a turn of the screen the reader view is built again at the page being read. */
class ReloadRunnable implements Runnable {
	private final ComicReadActivity activity;

	ReloadRunnable(ComicReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int position = activity.readingBookId;
		ComicReadActivity.showAllChapters(activity);
		if (activity.readerView != null) {
			activity.readerView.setPosition(position);
		}
	}
}
