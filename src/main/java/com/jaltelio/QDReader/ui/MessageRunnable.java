package com.jaltelio.QDReader.ui;

import android.widget.Toast;

/** Shows a message of the buy screen; with finishSelf the screen then closes (OK on success). */
class MessageRunnable implements Runnable {
	private final BuyActivity activity;
	private final String message;
	private final boolean finishSelf;
	private final boolean success;

	MessageRunnable(BuyActivity activity, String message, boolean finishSelf, boolean success) {
		this.activity = activity;
		this.message = message;
		this.finishSelf = finishSelf;
		this.success = success;
	}

	@Override
	public void run() {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		if (finishSelf) {
			activity.setResult(success ? BuyActivity.RESULT_OK : BuyActivity.RESULT_CANCELED);
			activity.finish();
		}
	}
}
