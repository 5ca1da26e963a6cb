package com.jaltelio.QDReader.ui.v3;

/** The list's footer asks for the directory again after a failed load. */
class FooterLoadRunnable implements Runnable {
	private final QDDirectoryActivity activity;

	FooterLoadRunnable(QDDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QDDirectoryActivity.loadChapterData(activity);
	}
}
