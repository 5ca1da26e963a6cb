package com.jaltelio.QDReader.ui;

/** Reads the stored chapter titles again, through the handler (what 2). */
class DirectoryLoadRunnable implements Runnable {
	private final DirectoryActivity activity;

	DirectoryLoadRunnable(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(2);
	}
}
