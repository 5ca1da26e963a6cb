package com.jaltelio.QDReader.ui.woa;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the game login's step on the main thread when it is asked to again. */
class LoadingHandler extends Handler {
	private final GameLoginActivity activity;

	LoadingHandler(GameLoginActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.runnable.run();
	}
}
