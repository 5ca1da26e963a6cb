package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;

/** An interaction screen's handler: what 1 hands loaded data (obj) to the screen and its listener. */
class BaseHandler extends Handler {
	private final InteractionBaseActivity activity;

	BaseHandler(InteractionBaseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && msg.obj instanceof JSONObject) {
			activity.onDataLoaded((JSONObject) msg.obj);
			ActivityListener listener = InteractionBaseActivity.getListener(activity);
			if (listener != null) {
				listener.onDataLoaded((JSONObject) msg.obj);
			}
		}
	}
}
