package com.jaltelio.QDReader.ui.v3;

/** Runs once the first chapter had time to open: the reading guide, then fetching the next chapter ahead. */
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
		activity.checkAutoDownload(1);
	}
}
