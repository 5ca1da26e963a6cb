package com.jaltelio.QDReader.dianle;

import android.view.View;

/**
 * Back button of the offer wall.
 */
class BackClickListener implements View.OnClickListener {
	private final DianleActivity activity;

	BackClickListener(DianleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
