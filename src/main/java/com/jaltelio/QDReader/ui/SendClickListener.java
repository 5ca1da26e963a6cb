package com.jaltelio.QDReader.ui;

import android.view.View;

/** Sends the comment. */
class SendClickListener implements View.OnClickListener {
	private final InteractionBarSendPinglunActivity activity;

	SendClickListener(InteractionBarSendPinglunActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InteractionBarSendPinglunActivity.sendPinglun(activity);
	}
}
