package com.jaltelio.QDReader.ui;

import android.view.View;

/** One ticket more (at most the tickets the user has). */
class TicketAddClickListener implements View.OnClickListener {
	private final MonthTicketActivity activity;

	TicketAddClickListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MonthTicketActivity.getTicketInfo(activity) == null) {
			return;
		}
		int total = MonthTicketActivity.getTicketInfo(activity).totalTickets;
		int count = Math.min(MonthTicketActivity.getTicketCount(activity) + 1, total);
		MonthTicketActivity.setTicketCount(activity, count);
		MonthTicketActivity.getTicketNumVoteButton(activity).setText(String.valueOf(count));
	}
}
