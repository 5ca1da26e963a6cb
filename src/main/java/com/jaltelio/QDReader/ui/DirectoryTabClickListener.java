package com.jaltelio.QDReader.ui;

import android.view.View;

/** Shows the chapters. */
class DirectoryTabClickListener implements View.OnClickListener {
	private final DirectoryActivity activity;

	DirectoryTabClickListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.currentTab = 0;
		DirectoryActivity.refreshTabs(activity);
		activity.setupDirectoryList();
	}
}
