package com.quararex.recommend.ui;

import android.view.View;

/** The failure layout's retry button: shows the loading layout and loads again. */
final class RefreshClickListener implements View.OnClickListener {

	final RecmdAppActivity _activity;

	RefreshClickListener(final RecmdAppActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		_activity.showLoading("正在加载...");
		_activity.reload();
	}
}
