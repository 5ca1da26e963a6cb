/*
 * Web view client that holds its EpubWebView and keeps the default behaviour.
 */
package com.quararex.cloudary.epubreader;

import android.webkit.WebViewClient;

final class ReaderWebViewClient extends WebViewClient {
    final EpubWebView webView;

    ReaderWebViewClient(final EpubWebView webView) {
        this.webView = webView;
    }
}
