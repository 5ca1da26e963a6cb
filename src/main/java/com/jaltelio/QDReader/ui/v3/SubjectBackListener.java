package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The screen's back button closes it. */
class SubjectBackListener implements View.OnClickListener {
	private final SubjectActivity activity;

	SubjectBackListener(SubjectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
