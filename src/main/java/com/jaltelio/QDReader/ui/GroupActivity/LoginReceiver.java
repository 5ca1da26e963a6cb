package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After a login the find tab's feed belongs to another user: reload it.
 */
class LoginReceiver extends BroadcastReceiver {
	private final FindActivity activity;

	LoginReceiver(FindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.loggedInView != null) {
			activity.loggedInView.refresh();
		}
	}
}
