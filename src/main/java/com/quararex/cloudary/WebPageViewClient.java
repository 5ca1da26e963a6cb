/*
 * Takes over every link load in PageWebView and cancels any load that hits an SSL error.
 */
package com.quararex.cloudary;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.cloudary.util.RechargeHelper;

final class WebPageViewClient extends WebViewClient {

    final PageWebView page;

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // On a recharge page, sms: links go to RechargeHelper and stop there. Other links load in
        // the view and then also reach page.loadUrl, which is the only path taken when isRecharge
        // is false.
        if (page.isRecharge) {
            if (url.startsWith("sms:")) {
                RechargeHelper.getInstance(page).sendSms(url);
                return true;
            }
            view.loadUrl(url);
        }
        page.loadUrl(view, url);
        return true;
    }

    WebPageViewClient(final PageWebView webView) {
        this.page = webView;
    }
}
