package com.quararex.recommend.ui;

import android.view.View;

final class BackButtonClickListener implements View.OnClickListener {

	final RecmdAppActivity _activity;

	BackButtonClickListener(final RecmdAppActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		_activity.finish();
	}
}
