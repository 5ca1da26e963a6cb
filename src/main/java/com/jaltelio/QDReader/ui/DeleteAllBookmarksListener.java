package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.jaltelio.QDReader.AppConfig.BookStore;

/** Deletes all bookmarks of the book. */
class DeleteAllBookmarksListener implements DialogInterface.OnClickListener {
	private final DirectoryActivity activity;
	private final MenuItem item;

	DeleteAllBookmarksListener(DirectoryActivity activity, MenuItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookStore.deleteBookmarks(activity.bookId);
		activity.setupBookmarkList();
	}
}
