package com.quararex.recommend.ui;

import android.view.View;

import com.quararex.recommend.api.RecommendAPI;

/** Test screen: opens the recommend center. */
final class AutoPlayClickListener implements View.OnClickListener {

	final TestActivity mActivity;

	AutoPlayClickListener(final TestActivity activity) {
		mActivity = activity;
	}

	@Override
	public final void onClick(final View v) {
		RecommendAPI.openRecommendActivity(mActivity);
	}
}
