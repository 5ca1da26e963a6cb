/*
 * Sends message 0 to the page's handler4 before loading the stored URL into the stored WebView, so
 * that message is queued before the load starts.
 */
package com.quararex.cloudary;

import android.webkit.WebView;

final class WebPageLoadTask implements Runnable {
    final String url;
    final WebView webView;
    final PageWebView page;

    @Override
    public final void run() {
        page.handler4.sendEmptyMessage(0);
        webView.loadUrl(url);
    }

    WebPageLoadTask(final PageWebView page, final WebView webView, final String url) {
        this.page = page;
        this.webView = webView;
        this.url = url;
    }
}
