/*
 * Self-rescheduling tick: each run sends empty message 0 to the activity's handler and reposts
 * itself 2000 ms later. It repeats until this instance is removed from the handler.
 */
package com.quararex.recommend.ui;

final class DownloadProgressTicker implements Runnable {

	final DownloadActivity _activity;

	DownloadProgressTicker(final DownloadActivity activity) {
		this._activity = activity;
	}

	public final void run() {
		_activity.handler.sendEmptyMessage(0);
		_activity.handler.postDelayed(this, 2000);
	}
}
