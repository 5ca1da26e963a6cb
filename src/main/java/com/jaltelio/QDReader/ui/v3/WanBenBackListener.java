package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The screen's back button closes it. */
class WanBenBackListener implements View.OnClickListener {
	private final WanBenDescriptionActivity activity;

	WanBenBackListener(WanBenDescriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
