package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.core.SettingsStore;

/** Runs once the first chapter had time to open: the reading guide, then (when set) fetching the next chapter ahead. */
class UpdateCheckTask implements Runnable {
	private final TextReadActivity activity;

	UpdateCheckTask(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || activity.readContentView == null) {
			return;
		}
		activity.checkGuide();
		if ("1".equals(SettingsStore.getString("SettingAutoDownloadNextChapter", "0"))) {
			activity.checkAutoDownload(1);
		}
	}
}
