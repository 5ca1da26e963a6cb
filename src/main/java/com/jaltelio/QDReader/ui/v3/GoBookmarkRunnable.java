package com.jaltelio.QDReader.ui.v3;

/** Turns the directory screen to its bookmark page. */
class GoBookmarkRunnable implements Runnable {
	private final QDDirectoryActivity activity;

	GoBookmarkRunnable(QDDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QDDirectoryActivity.getViewPager(activity).setCurrentItem(1, true);
	}
}
