package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Answer of a recommendation vote, shown as for month tickets.
 */
class TuijianHandler extends Handler {
	private final InteractionTuijianActivity activity;

	TuijianHandler(InteractionTuijianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (InteractionTuijianActivity.getLoadingDialog(activity) != null) {
			InteractionTuijianActivity.getLoadingDialog(activity).dismiss();
		}
		MonthTicketHandler.showVoteResult(activity, msg);
	}
}
