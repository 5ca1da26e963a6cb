package com.quararex.recommend.ui;

import android.os.Handler;
import android.os.Message;

/** Message 0 redraws the download list from the task list. */
final class RefreshHandler extends Handler {

	final DownloadActivity _activity;

	RefreshHandler(final DownloadActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 0 && _activity.adapter != null) {
			_activity.adapter.notifyDataSetChanged();
		}
		super.handleMessage(msg);
	}
}
