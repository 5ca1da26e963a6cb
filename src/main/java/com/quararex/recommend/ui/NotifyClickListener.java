package com.quararex.recommend.ui;

import android.view.View;

/** Test screen: posts the test notification. */
final class NotifyClickListener implements View.OnClickListener {

	final TestActivity mActivity;

	NotifyClickListener(final TestActivity activity) {
		mActivity = activity;
	}

	@Override
	public final void onClick(final View v) {
		mActivity.showNotification("0%");
	}
}
