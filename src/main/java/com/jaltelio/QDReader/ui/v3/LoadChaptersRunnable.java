package com.jaltelio.QDReader.ui.v3;

/** Loads the directory off the UI thread; the result reaches the screen's handler. */
class LoadChaptersRunnable implements Runnable {
	private final QDDirectoryActivity activity;

	LoadChaptersRunnable(QDDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QDDirectoryActivity.loadChapterData(activity);
	}
}
