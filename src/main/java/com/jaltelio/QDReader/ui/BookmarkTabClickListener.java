package com.jaltelio.QDReader.ui;

import android.view.View;

/** Shows the bookmarks. */
class BookmarkTabClickListener implements View.OnClickListener {
	private final DirectoryActivity activity;

	BookmarkTabClickListener(DirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.currentTab = 1;
		DirectoryActivity.refreshTabs(activity);
		activity.setupBookmarkList();
	}
}
