package com.jaltelio.QDReader.ui.v3;

/** Turns the directory screen to its bookmark page. */
class ScrollToBookmarkRunnable implements Runnable {
	private final DirectoryActivity activity;

	ScrollToBookmarkRunnable(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DirectoryActivity.accessPager(activity).setCurrentItem(1, true);
	}
}
