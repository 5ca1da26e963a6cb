package com.jaltelio.QDReader.ui;

import android.view.View;

/** All the tickets the user has. */
class TicketAllClickListener implements View.OnClickListener {
	private final MonthTicketActivity activity;

	TicketAllClickListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MonthTicketActivity.getTicketInfo(activity) == null) {
			return;
		}
		int total = MonthTicketActivity.getTicketInfo(activity).totalTickets;
		int count = total;
		MonthTicketActivity.setTicketCount(activity, count);
		MonthTicketActivity.getTicketNumVoteButton(activity).setText(String.valueOf(count));
	}
}
