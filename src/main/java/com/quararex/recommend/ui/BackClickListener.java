package com.quararex.recommend.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final DownloadActivity _activity;

	BackClickListener(final DownloadActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		_activity.finish();
	}
}
