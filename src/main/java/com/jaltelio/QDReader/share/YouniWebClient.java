package com.jaltelio.QDReader.share;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the companion app's share page in the screen's web view, and keeps its links there. */
class YouniWebClient extends WebViewClient implements ShareHelper.LoadListener {
	private final ShareToYouniActivity activity;

	YouniWebClient(ShareToYouniActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoaded(String url, Object data) {
		activity.webView.setWebViewClient(this);
		if (data instanceof String) {
			activity.webView.loadDataWithBaseURL(url, (String) data, "text/html", "utf-8", url);
		} else {
			activity.webView.loadUrl(url);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
