package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The CHM reader's page progress: the bar shows while a page loads. */
class ChromeClient extends WebChromeClient {
	private final HtmlReadActivity activity;
	private final Context context;

	ChromeClient(HtmlReadActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.mProgressBar.setProgress(newProgress);
		activity.mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
