package com.jaltelio.QDReader.ui.woa;

import com.jaltelio.QDReader.ui.BaseActivity;

/** A signed-in user goes straight back to the game; anyone else signs in first. */
class LoadingRunnable implements Runnable {
	private final GameLoginActivity activity;

	LoadingRunnable(GameLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (BaseActivity.isLoggedIn()) {
			new OpenAppCallback(activity).onResult();
		} else {
			activity.loginHelper.login();
		}
	}
}
