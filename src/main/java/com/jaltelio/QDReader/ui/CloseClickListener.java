package com.jaltelio.QDReader.ui;

import android.view.View;

/** Closes the comment form. */
class CloseClickListener implements View.OnClickListener {
	private final InteractionBarSendPinglunActivity activity;

	CloseClickListener(InteractionBarSendPinglunActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InteractionBarSendPinglunActivity.getInputMethodManager(activity).hideSoftInputFromWindow(
				InteractionBarSendPinglunActivity.getPinglunEdit(activity).getWindowToken(), 0);
		activity.finish();
	}
}
