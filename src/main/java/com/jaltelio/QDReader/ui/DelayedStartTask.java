package com.jaltelio.QDReader.ui;

/** Leaves the splash for the guide or the main screen, with the bookmark data loaded. */
class DelayedStartTask implements Runnable {
	private final SplashActivity activity;

	DelayedStartTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.openNextActivity(activity.markBooksJson);
		}
	}
}
