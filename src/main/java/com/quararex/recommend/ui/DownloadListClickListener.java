package com.quararex.recommend.ui;

import android.content.Intent;
import android.view.View;

/** Opens the download manager. */
final class DownloadListClickListener implements View.OnClickListener {

	final RecmdAppActivity _activity;

	DownloadListClickListener(final RecmdAppActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		_activity.startActivity(new Intent(_activity, DownloadActivity.class));
	}
}
