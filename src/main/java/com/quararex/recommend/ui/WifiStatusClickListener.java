package com.quararex.recommend.ui;

import android.view.View;

/** The Wi-Fi icon switches between downloading on any network and on Wi-Fi only. */
final class WifiStatusClickListener implements View.OnClickListener {

	final DownloadActivity _activity;

	WifiStatusClickListener(final DownloadActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		_activity.toggleWifiDownload();
	}
}
