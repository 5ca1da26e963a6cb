package com.jaltelio.QDReader.ui;

import android.view.View;

/** A tap on the intro's last page, or on skip, leaves the intro. */
class IntroNextClickListener implements View.OnClickListener {
	private final IntroActivity activity;

	IntroNextClickListener(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.navigateAfterIntro();
	}
}
