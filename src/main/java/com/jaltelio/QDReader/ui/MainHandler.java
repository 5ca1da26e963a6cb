package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The main screen's handler: message 1 reloads the server configuration into the screen. */
class MainHandler extends Handler {
	private final MainGroupActivity activity;

	MainHandler(MainGroupActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && !activity.isFinishing()) {
			activity.loadServerConfig();
		}
	}
}
