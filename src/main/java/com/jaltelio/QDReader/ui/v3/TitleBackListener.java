package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The screen's back button closes it. */
class TitleBackListener implements View.OnClickListener {
	private final HotBookActivity activity;

	TitleBackListener(HotBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
