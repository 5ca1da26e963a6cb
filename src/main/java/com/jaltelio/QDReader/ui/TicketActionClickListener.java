package com.jaltelio.QDReader.ui;

import android.view.View;

/** Votes the tickets counted. */
class TicketActionClickListener implements View.OnClickListener {
	private final MonthTicketActivity activity;

	TicketActionClickListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MonthTicketActivity.getTicketInfo(activity) != null) {
			activity.onReady();
		}
	}
}
