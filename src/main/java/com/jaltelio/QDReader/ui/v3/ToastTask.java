package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

/** A short (0) or long toast of the rent sheet. */
class ToastTask implements Runnable {
	private final RentMonthActivity activity;
	private final String text;
	private final int duration;

	ToastTask(RentMonthActivity activity, String text, int duration) {
		this.activity = activity;
		this.text = text;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText(activity, text, duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}
}
