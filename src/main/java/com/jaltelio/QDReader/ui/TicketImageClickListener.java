package com.jaltelio.QDReader.ui;

import android.view.View;

/** Closes the month-ticket screen. */
class TicketImageClickListener implements View.OnClickListener {
	private final MonthTicketActivity activity;

	TicketImageClickListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
