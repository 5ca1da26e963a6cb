/*
 * Keeps every link inside the activity's WebView and turns a load error into the activity's
 * failure path. On error it clears pageLoaded, queues message 3 so HtmlHandler shows the failed
 * view, and cancels the pending timeout task.
 */
package com.quararex.recommend.ui;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.RecommendStats;

public final class HtmlWebViewClient extends WebViewClient {
	final HtmlBaseActivity _activity;

	protected HtmlWebViewClient(final HtmlBaseActivity activity) {
		this._activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// Loading the URL in the same view and returning true means WebView does not hand the link
		// elsewhere.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onReceivedError(final WebView webview, final int errorCode, final String description, final String failingUrl) {
		// Must be false by the time HtmlHandler handles message 3, so that it takes the failed
		// branch.
		_activity.pageLoaded = false;
		Log.d("Rmd2.6h", "onReceivedError:" + "errorCode," + errorCode + " description:" + description + " failingUrl:" + failingUrl);
		_activity.handler.sendEmptyMessage(3);
		// Removing timeoutTask keeps it from running after the error has already been reported
		// through message 3.
		_activity.handler.removeCallbacks(_activity.timeoutTask);
		RecommendStats.recordStat("open_listFailed");
	}
}
