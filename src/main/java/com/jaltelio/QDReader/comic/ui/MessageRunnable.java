package com.jaltelio.QDReader.comic.ui;

import android.widget.Toast;

import com.jaltelio.QDReader.ui.widget.AlertDialogBuilder;

/** Shows a message of the buy screen: in a dialog when it must be acknowledged, else as a toast. */
class MessageRunnable implements Runnable {
	private final ComicBuyActivity activity;
	private final String message;
	private final boolean isAlert;

	MessageRunnable(ComicBuyActivity activity, String message, boolean isAlert) {
		this.activity = activity;
		this.message = message;
		this.isAlert = isAlert;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		if (isAlert) {
			new AlertDialogBuilder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
		} else {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}
}
