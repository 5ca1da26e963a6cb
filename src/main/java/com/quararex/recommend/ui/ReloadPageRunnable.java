package com.quararex.recommend.ui;

/** Redraws the web view on the UI thread once the page reports its list ready. */
final class ReloadPageRunnable implements Runnable {

	final HtmlBaseActivity _activity;

	ReloadPageRunnable(final HtmlBaseActivity activity) {
		this._activity = activity;
	}

	@Override
	public final void run() {
		if (_activity.webView != null) {
			_activity.webView.invalidate();
		}
	}
}
