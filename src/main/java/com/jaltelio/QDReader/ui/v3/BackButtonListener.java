package com.jaltelio.QDReader.ui.v3;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
	private final FansListActivity activity;

	BackButtonListener(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
