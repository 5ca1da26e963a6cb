package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** Shows another batch of recommended users. */
class ChangeClickListener implements View.OnClickListener {
	private final MaybeInterestedInActivity activity;

	ChangeClickListener(MaybeInterestedInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MaybeInterestedInActivity.loadRecommendForActivity(activity);
	}
}
