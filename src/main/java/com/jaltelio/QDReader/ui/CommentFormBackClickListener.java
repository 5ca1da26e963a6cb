package com.jaltelio.QDReader.ui;

import android.view.View;

/** The comment form's back button: hides the keyboard and closes the form. */
class CommentFormBackClickListener implements View.OnClickListener {
	private final InteractionSendCommentActivity activity;

	CommentFormBackClickListener(InteractionSendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (InteractionSendCommentActivity.getInputMethodManager(activity) != null) {
			InteractionSendCommentActivity.getInputMethodManager(activity).hideSoftInputFromWindow(
					InteractionSendCommentActivity.getCommentEdit(activity).getWindowToken(), 0);
		}
		activity.finish();
	}
}
