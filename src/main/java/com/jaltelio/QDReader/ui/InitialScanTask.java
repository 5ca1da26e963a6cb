package com.jaltelio.QDReader.ui;

/** An empty shelf: the browser starts by scanning the card for books (when the card's folder is there). */
class InitialScanTask implements Runnable {
	private final FileBrowserActivity activity;

	InitialScanTask(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.currentDir.isDirectory()) {
			return;
		}
		activity.scanState = 0;
		activity.refreshView();
	}
}
