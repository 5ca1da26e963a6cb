package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The card payment's back button closes it. */
class ShenZhouPayBackClickListener implements View.OnClickListener {
	private final ShenZhouPayActivity activity;

	ShenZhouPayBackClickListener(ShenZhouPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
