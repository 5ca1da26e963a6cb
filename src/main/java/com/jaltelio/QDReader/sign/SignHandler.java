package com.jaltelio.QDReader.sign;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Reloads the sign-in information when asked to (what 1). */
class SignHandler extends Handler {
	private final CalendarActivity activity;

	SignHandler(CalendarActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			CalendarActivity.accessLoadSignInfo(activity);
		}
	}
}
