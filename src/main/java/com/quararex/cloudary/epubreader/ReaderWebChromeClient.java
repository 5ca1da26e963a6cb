/*
 * Chrome client for the reader web view that, once loading reaches 100 percent, runs the page's
 * computePageNum script with the activity's pageScale, its contentHeight and the timestamp this
 * client was created with.
 */
package com.quararex.cloudary.epubreader;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ReaderWebChromeClient extends WebChromeClient {
    final EpubWebView webView;
    final long timestamp;

    ReaderWebChromeClient(final EpubWebView webView, final long timestamp) {
        this.webView = webView;
        this.timestamp = timestamp;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            this.webView.loadUrl("javascript:computePageNum(" +
                    this.webView.activity.pageScale + ", " +
                    this.webView.activity.contentHeight + ", " +
                    this.timestamp + ")");
        }
    }
}
