package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * Casts the chosen month tickets; with none to cast it says so.
 */
class VoteClickListener implements View.OnClickListener {
	private final InteractionMonthTicketActivity activity;

	VoteClickListener(InteractionMonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (InteractionMonthTicketActivity.getTicketItems(activity).isEmpty()) {
			activity.showToast(activity.getString(com.quararex.cloudary.R.string.meiyou_kexiang_piao));
			return;
		}
		InteractionMonthTicketActivity.startVote(activity);
	}
}
