package com.jaltelio.QDReader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A finished book or chapter download changes the results' shelf marks: redraw them.
 */
class SearchReceiver extends BroadcastReceiver {
	private final BookStoreSearchActivity activity;

	SearchReceiver(BookStoreSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateSearch();
	}
}
