package com.jaltelio.QDReader.ui.v3;

import android.view.View;

class TitleBackClickListener implements View.OnClickListener {
	private final NewChannelActivity activity;

	TitleBackClickListener(NewChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
