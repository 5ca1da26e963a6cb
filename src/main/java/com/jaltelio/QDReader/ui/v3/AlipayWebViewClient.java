package com.jaltelio.QDReader.ui.v3;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The payment pages open inside the screen's web view; the loading view goes once one shows. */
class AlipayWebViewClient extends WebViewClient {
	private final CMReadAlipayActivity activity;

	AlipayWebViewClient(CMReadAlipayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		CMReadAlipayActivity.showWebView(activity);
	}
}
