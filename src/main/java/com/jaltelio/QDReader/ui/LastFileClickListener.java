package com.jaltelio.QDReader.ui;

import android.view.View;

/** Goes up to the parent folder. */
class LastFileClickListener implements View.OnClickListener {
	private final FileBrowserActivity activity;

	LastFileClickListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.scanning) {
			FileBrowserActivity.goUp(activity);
		}
	}
}
