package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Hands the chosen values back ("BigSearchFilter", joined in group order) and closes the screen. */
class CommitClickListener implements View.OnClickListener {
	private final BigSearchHeaderView_FliterActivity activity;

	CommitClickListener(BigSearchHeaderView_FliterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("BigSearchFilter", BigSearchHeaderView_FliterActivity.buildFilterString(activity));
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
