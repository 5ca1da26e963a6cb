package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The user page's back button closes it. */
class FansHomeBackClickListener implements View.OnClickListener {
	private final FansHomeActivity activity;

	FansHomeBackClickListener(FansHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
