package com.jaltelio.QDReader.ui;

/** Opens the CHM book again (a new loader and page server) and shows the current page. */
class ReloadRunnable implements Runnable {
	private final HtmlReadActivity activity;

	ReloadRunnable(HtmlReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.server != null) {
			activity.server.stop();
		}
		activity.loadBookInfo();
		if (activity.book != null && HtmlReadActivity.tryStartLocalServer(activity)) {
			activity.mHandler.sendEmptyMessage(ReadHandler.MSG_RELOADED);
		}
	}
}
