package com.jaltelio.QDReader.ui;

/** Start-up work off the main thread: the latest server configuration is requested. */
class StartupTask implements Runnable {
	private final MainGroupActivity activity;

	StartupTask(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainGroupActivity.requestConfig(activity);
			}
		});
	}
}
