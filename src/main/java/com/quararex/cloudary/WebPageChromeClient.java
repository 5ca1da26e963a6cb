/*
 * Posts message 1 to the page's handler4 when progress reaches 100, then defers to the base class.
 * onJsAlert returns false, so the WebView's default alert handling applies.
 */
package com.quararex.cloudary;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebPageChromeClient extends WebChromeClient {
    final PageWebView page;

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            page.handler4.sendEmptyMessage(1);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    WebPageChromeClient(PageWebView webView) {
        this.page = webView;
    }
}
