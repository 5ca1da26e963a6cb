package com.jaltelio.QDReader.ui;

/**
 * The splash's background work: prepares the local book folders while the bookmark data loads,
 * then, once the data is there (from the cache or the server, or its request failed), has the
 * splash open the next screen.
 */
class SplashTask implements Runnable {
	private final SplashActivity activity;

	SplashTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.prepareLocalFiles();
		while (!activity.dataLoaded && !activity.isFinishing()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
		activity.startDelayed();
	}
}
