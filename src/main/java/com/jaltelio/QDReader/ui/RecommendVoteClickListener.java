package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * Casts the chosen recommendation tickets; with none left it says so.
 */
class RecommendVoteClickListener implements View.OnClickListener {
	private final InteractionTuijianActivity activity;

	RecommendVoteClickListener(InteractionTuijianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (InteractionTuijianActivity.getTicketInfo(activity).ticketAvailable <= 0) {
			activity.showToast(activity.getString(com.quararex.cloudary.R.string.meiyou_kexiang_piao));
			return;
		}
		InteractionTuijianActivity.startVote(activity);
	}
}
