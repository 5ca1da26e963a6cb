package com.jaltelio.QDReader.ui;

import android.view.inputmethod.InputMethodManager;

/** After the emoji grid has gone, the keyboard comes back for the comment. */
class EmojiHideRunnable implements Runnable {
	private final InteractionSendCommentActivity activity;

	EmojiHideRunnable(InteractionSendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = InteractionSendCommentActivity.getInputMethodManager(activity);
		if (imm != null) {
			InteractionSendCommentActivity.getCommentEdit(activity).requestFocus();
			imm.showSoftInput(InteractionSendCommentActivity.getCommentEdit(activity), 0);
		}
	}
}
