package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;
import android.view.MenuItem;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.model.Bookmark;

import java.util.ArrayList;

/** Deletes the bookmark of the menu's row and shows the bookmarks left. */
class DeleteCurrentBookmarkListener implements DialogInterface.OnClickListener {
	private final DirectoryActivity activity;
	private final MenuItem item;

	DeleteCurrentBookmarkListener(DirectoryActivity activity, MenuItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ArrayList<Bookmark> marks = BookStore.getBookmarks(activity.bookId);
		int index = item.getItemId();
		if (index >= 0 && index < marks.size()) {
			BookStore.deleteBookmark(marks.get(index));
		}
		activity.setupBookmarkList();
	}
}
