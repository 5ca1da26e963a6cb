package com.jaltelio.QDReader.ui;

import android.view.View;

/** The intro's start button leaves the intro. */
class IntroSkipClickListener implements View.OnClickListener {
	private final IntroActivity activity;

	IntroSkipClickListener(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.navigateAfterIntro();
	}
}
