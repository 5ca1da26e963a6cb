package com.jaltelio.QDReader.ui;

import android.view.View;

/** Sends the comment. */
class SubmitClickListener implements View.OnClickListener {
	private final InteractionSendCommentActivity activity;

	SubmitClickListener(InteractionSendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InteractionSendCommentActivity.sendComment(activity);
	}
}
