/*
 * Returning true from shouldOverrideUrlLoading marks every link as handled, and since nothing else
 * happens, clicked links in this page do not navigate.
 */
package com.quararex.cloudary;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class UserLevelWebViewClient extends WebViewClient {
    final PageUserLevelDecription decription;

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

    UserLevelWebViewClient(final PageUserLevelDecription decription) {
        this.decription = decription;
    }
}
