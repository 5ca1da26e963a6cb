package com.jaltelio.QDReader.ui;

/** An empty shelf: the browser starts by scanning the card for books. */
class InitialScanTask implements Runnable {
	private final FileBrowserActivity activity;

	InitialScanTask(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scanState = 0;
		activity.refreshView();
	}
}
