package com.jaltelio.QDReader.ui.v3;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	private final BigSearchHeaderView_FliterActivity activity;

	ResetClickListener(BigSearchHeaderView_FliterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.filterArray != null) {
			BigSearchHeaderView_FliterActivity.resetSelections(activity);
		}
	}
}
