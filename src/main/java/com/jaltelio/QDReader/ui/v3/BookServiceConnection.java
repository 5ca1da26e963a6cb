package com.jaltelio.QDReader.ui.v3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaltelio.QDReader.message.ServiceBinder;

/** Keeps the message service of the reader while it is bound. */
class BookServiceConnection implements ServiceConnection {
	private final TextReadActivity activity;

	BookServiceConnection(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		if (service instanceof ServiceBinder) {
			TextReadActivity.setMsgService(activity, ((ServiceBinder) service).getService());
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		TextReadActivity.setMsgService(activity, null);
	}
}
