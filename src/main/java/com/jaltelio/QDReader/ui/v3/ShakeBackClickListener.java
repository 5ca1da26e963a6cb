package com.jaltelio.QDReader.ui.v3;

import android.view.View;

class ShakeBackClickListener implements View.OnClickListener {
	private final ShakeActivity activity;

	ShakeBackClickListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
