package com.jaltelio.QDReader.ui.v3;

import android.os.CountDownTimer;

import com.quararex.cloudary.R;

/** Counts down the offer's remaining time in the header, once a second. */
class LimitCountDownTimer extends CountDownTimer {
	private final FreeLimitDetailsActivity activity;

	LimitCountDownTimer(FreeLimitDetailsActivity activity, long millis) {
		super(millis, 1000);
		this.activity = activity;
	}

	@Override
	public void onTick(long millis) {
		long seconds = millis / 1000;
		activity.limitTimeText.setText(FreeLimitDetailsActivity.getLimitTimeText(activity)
				+ activity.getString(R.string.v3_limit_time, (int) (seconds / 86400), (int) (seconds / 3600 % 24),
						(int) (seconds / 60 % 60), (int) (seconds % 60)));
	}

	@Override
	public void onFinish() {
		activity.limitTimeText.setText(FreeLimitDetailsActivity.getLimitTimeText(activity) + "0天");
	}
}
