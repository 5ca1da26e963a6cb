package com.quararex.cloudary;

import android.view.View;

import unnamed.CallbackHandler;

/**
 * A tap on the catalogue page's error view: the view goes and the handler loads the chapters again.
 */
final class RetryLoadAction implements View.OnClickListener {
    final PageToptenChapter page;
    final CallbackHandler handler;

    RetryLoadAction(PageToptenChapter page, CallbackHandler handler) {
        this.page = page;
        this.handler = handler;
    }

    public final void onClick(View v) {
        v.setVisibility(View.GONE);
        handler.sendEmptyMessage(1);
    }
}
