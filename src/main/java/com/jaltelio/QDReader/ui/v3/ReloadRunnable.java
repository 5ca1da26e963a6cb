package com.jaltelio.QDReader.ui.v3;

/** Fetches the directory: at the start, and again from the footer or the refresh button. */
class ReloadRunnable implements Runnable {
	private final QDDirectoryActivity activity;

	ReloadRunnable(QDDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QDDirectoryActivity.loadChapterData(activity);
	}
}
