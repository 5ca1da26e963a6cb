package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

/** A sort order was picked: it is saved and the shelf is reloaded in that order. */
class SortListener implements DialogInterface.OnClickListener {
	private final BooksViewActivity activity;
	private final String[] sortSettings;

	SortListener(BooksViewActivity activity, String[] sortSettings) {
		this.activity = activity;
		this.sortSettings = sortSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (dialog != null) {
			dialog.dismiss();
		}
		activity.sortField = sortSettings[which];
		SettingsStore.putValue("SettingSortField", activity.sortField);
		activity.booksAdapter.clearCache();
		activity.refreshBookList();
	}
}
