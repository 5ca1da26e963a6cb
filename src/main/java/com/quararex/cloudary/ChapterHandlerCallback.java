package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;

/**
 * Messages of the catalogue page: 1 loads the book's chapters (first open, or a retry).
 */
final class ChapterHandlerCallback implements Handler.Callback {
    final PageToptenChapter page;

    ChapterHandlerCallback(PageToptenChapter page) {
        this.page = page;
    }

    public final boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            page.dataHolder.startLoad();
        }
        return false;
    }
}
