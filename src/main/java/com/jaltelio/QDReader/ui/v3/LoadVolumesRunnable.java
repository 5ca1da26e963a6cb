package com.jaltelio.QDReader.ui.v3;

/** Reads the stored positions of the book (the chapters already downloaded) off the UI thread. */
class LoadVolumesRunnable implements Runnable {
	private final QDDirectoryActivity activity;

	LoadVolumesRunnable(QDDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		QDDirectoryActivity.loadSortedPositions(activity);
	}
}
