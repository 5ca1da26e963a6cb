package com.jaltelio.QDReader.dianle;

import android.view.View;

/**
 * The help mark explains how points are earned.
 */
class HelpClickListener implements View.OnClickListener {
	private final DianleActivity activity;

	HelpClickListener(DianleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DianleActivity.showHelpDialog(activity);
	}
}
