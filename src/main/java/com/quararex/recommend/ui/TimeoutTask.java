package com.quararex.recommend.ui;

/** Posted 30 s after a page starts loading: a page not loaded by then counts as failed. */
final class TimeoutTask implements Runnable {

	final HtmlBaseActivity _activity;

	TimeoutTask(final HtmlBaseActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void run() {
		if (!_activity.pageLoaded) {
			_activity.handler.sendEmptyMessage(3);
		}
	}
}
