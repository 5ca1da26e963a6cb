package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * CHANGE_TO_GIRLPREFERENCE: the store reloads its pages for readers of girls' books.
 */
class PreferenceChangeReceiver extends BroadcastReceiver {
	private final BookStoreActivity activity;

	PreferenceChangeReceiver(BookStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("CHANGE_TO_GIRLPREFERENCE".equals(intent.getAction())) {
			activity.switchToGirlPreference();
		}
	}
}
