/*
 * Switches the web page between its loading and loaded display states. Message 0 shows the loading
 * view, hides the web view and calls markUrlLoaded, but only while urlLoaded is false; it blocks
 * network images every time. Message 1 hides the loading and empty views, shows the web view,
 * unblocks images and requests focus. Other message values, or an interrupted thread, change
 * nothing before the call to the base handler.
 */
package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WebPageHandler extends Handler {
    final PageWebView page;

    @Override
    public final void handleMessage(Message msg) {
        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                case 0:
                    if (!page.urlLoaded) {
                        page.emptyViewHelper.showLoading();
                        page.webView.setVisibility(View.GONE);
                        PageWebView.markUrlLoaded(page);
                    }
                    page.webSettings.setBlockNetworkImage(true);
                    break;
                case 1:
                    page.emptyViewHelper.hideLoading();
                    page.emptyViewHelper.hideEmptyView();
                    page.webView.setVisibility(View.VISIBLE);
                    page.webSettings.setBlockNetworkImage(false);
                    page.webView.requestFocusFromTouch();
                    break;
            }
        }
        super.handleMessage(msg);
    }

    WebPageHandler(final PageWebView page) {
        this.page = page;
    }
}
