package com.jaltelio.QDReader.ui;

import android.view.View;

/**
 * Back button of the recommendation screen.
 */
class TuijianBackListener implements View.OnClickListener {
	private final InteractionTuijianActivity activity;

	TuijianBackListener(InteractionTuijianActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
