package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * Back button of the daily reading screen.
 */
class DailyReadingBackListener implements View.OnClickListener {
	private final DailyReadingActivity activity;

	DailyReadingBackListener(DailyReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
