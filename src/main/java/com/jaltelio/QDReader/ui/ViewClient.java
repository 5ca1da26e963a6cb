package com.jaltelio.QDReader.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Links of the CHM pages open in the reader itself; a page that has come ends the loading state. */
class ViewClient extends WebViewClient {
	private final HtmlReadActivity activity;

	ViewClient(HtmlReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.ready = true;
		activity.fullscreen_loading_indicator.setVisibility(View.GONE);
		activity.mProgressBar.setVisibility(View.GONE);
	}
}
