package com.jaltelio.QDReader.ui;

import android.view.View;

/** One ticket fewer (at least one). */
class TicketCutClickListener implements View.OnClickListener {
	private final MonthTicketActivity activity;

	TicketCutClickListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MonthTicketActivity.getTicketInfo(activity) == null) {
			return;
		}
		int total = MonthTicketActivity.getTicketInfo(activity).totalTickets;
		int count = Math.max(MonthTicketActivity.getTicketCount(activity) - 1, Math.min(1, total));
		MonthTicketActivity.setTicketCount(activity, count);
		MonthTicketActivity.getTicketNumVoteButton(activity).setText(String.valueOf(count));
	}
}
