package com.jaltelio.QDReader.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A new message has come: the conversation list is reloaded. */
class MessageReceiver extends BroadcastReceiver {
	private final MsgListActivity activity;

	MessageReceiver(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MsgListActivity.getMsgService(activity) != null) {
			new LoadSendersTask(activity).execute(0);
		}
	}
}
