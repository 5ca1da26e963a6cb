package com.jaltelio.QDReader.ui;

import android.view.View;

/** A tap on the ticket line ends typing a count: the typed count is taken, the label comes back. */
class TicketCancelClickListener implements View.OnClickListener {
	private final MonthTicketActivity activity;

	TicketCancelClickListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MonthTicketActivity.getYpEditText(activity).getVisibility() != View.VISIBLE) {
			return;
		}
		String text = MonthTicketActivity.getYpEditText(activity).getText().toString().trim();
		MonthTicketActivity.setPendingInput(activity, text);
		try {
			int count = Integer.parseInt(text);
			int total = MonthTicketActivity.getTicketInfo(activity) != null
					? MonthTicketActivity.getTicketInfo(activity).totalTickets : 0;
			if (count >= 1 && count <= total) {
				MonthTicketActivity.setTicketCount(activity, count);
				MonthTicketActivity.getTicketNumVoteButton(activity).setText(String.valueOf(count));
			}
		} catch (NumberFormatException e) {
		}
		MonthTicketActivity.getYpEditText(activity).setVisibility(View.GONE);
		MonthTicketActivity.getYpEditLabel(activity).setVisibility(View.VISIBLE);
		MonthTicketActivity.getEditImage(activity).setVisibility(View.VISIBLE);
	}
}
