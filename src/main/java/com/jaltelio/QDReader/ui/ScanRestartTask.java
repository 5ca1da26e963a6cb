package com.jaltelio.QDReader.ui;

import com.quararex.cloudary.R;

/** Walks the folders from currentDir on its own thread and reports each book file found. */
class ScanRestartTask implements Runnable {
	private final FileBrowserActivity activity;

	ScanRestartTask(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scanning = true;
		activity.scanFile(activity.currentDir);
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (activity.scanning) {
					activity.scanning = false;
					activity.searchButton.setText(FileBrowserActivity.stringOf(activity, R.string.sao_miao));
				}
			}
		});
	}
}
