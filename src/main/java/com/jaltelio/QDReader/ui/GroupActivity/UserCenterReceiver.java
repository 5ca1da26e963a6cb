package com.jaltelio.QDReader.ui.GroupActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A login, or a task finished after one, changes the user centre: reload its data.
 */
class UserCenterReceiver extends BroadcastReceiver {
	private final UserCenterActivity activity;

	UserCenterReceiver(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.userCenterView != null) {
			activity.userCenterView.reload();
		}
	}
}
