package com.jaltelio.QDReader.ui;

/** Opens the CHM book off the main thread: its record, the loader at the saved chapter, the page server. */
class InitRunnable implements Runnable {
	private final HtmlReadActivity activity;

	InitRunnable(HtmlReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadBookInfo();
		if (activity.book == null) {
			activity.mHandler.sendEmptyMessage(ReadHandler.MSG_OPEN_FAILED);
			return;
		}
		activity.startIndex = activity.book.chapterIndex;
		if (HtmlReadActivity.tryStartLocalServer(activity)) {
			activity.mHandler.sendEmptyMessage(ReadHandler.MSG_READY);
		}
	}
}
