package com.jaltelio.QDReader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/** New messages have arrived: the user-centre tab shows its message mark. */
class RefreshReceiver extends BroadcastReceiver {
	private final MainGroupActivity activity;

	RefreshReceiver(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.btn4NoticeMsg != null) {
			activity.btn4NoticeMsg.setVisibility(View.VISIBLE);
		}
	}
}
