/*
 * WebView client for the privacy page that returns true for every link, so the view never
 * navigates away.
 */
package com.quararex.cloudary;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PrivacyWebViewClient extends WebViewClient {

    final PagePrivacy page;

    PrivacyWebViewClient(PagePrivacy page) {
        this.page = page;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }
}
