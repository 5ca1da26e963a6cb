package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.core.SettingsStore;

/**
 * Runs once the main screen is built: shows the tab it was left on, starts sync and the config
 * requests, and acts on the extras it was started with.
 */
class PostCreateRunnable implements Runnable {
	private final MainGroupActivity activity;

	PostCreateRunnable(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int screen = 0;
		try {
			screen = Integer.parseInt(SettingsStore.getSetting("SettingMainScreen", "0"));
		} catch (NumberFormatException e) {
			screen = 0;
		}
		activity.selectMainScreen(screen < 0 || screen > 3 ? 0 : screen);
		activity.initNavigation();
		activity.loadServerConfig();
		MainGroupActivity.accessHandleBookIntent(activity, activity.getIntent());
		MainGroupActivity.accessStartDownloadFromIntent(activity, activity.getIntent());
		MainGroupActivity.accessHandleQuickLunchIntent(activity, activity.getIntent());
		MainGroupActivity.startBackgroundTask(activity);
	}
}
