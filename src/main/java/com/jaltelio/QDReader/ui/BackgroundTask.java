package com.jaltelio.QDReader.ui;

/** Background work after the start: the user settings are uploaded when they are due. */
class BackgroundTask implements Runnable {
	private final MainGroupActivity activity;

	BackgroundTask(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainGroupActivity.checkUserSettingsUpload(activity);
			}
		});
	}
}
