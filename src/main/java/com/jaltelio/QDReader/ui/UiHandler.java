package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The screen's main-thread handler: a message carrying text shows it as a toast. */
class UiHandler extends Handler {
	private final BaseActivity activity;

	UiHandler(BaseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof String && !activity.isFinishing()) {
			activity.showToast((String) msg.obj);
		}
	}
}
