package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A book or chapter download has finished: the shelf reloads its data. */
class RefreshReceiver extends BroadcastReceiver {
	private final BooksViewActivity activity;

	RefreshReceiver(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.booksAdapter != null) {
			activity.booksAdapter.refreshData();
		}
		activity.refreshBookList();
	}
}
