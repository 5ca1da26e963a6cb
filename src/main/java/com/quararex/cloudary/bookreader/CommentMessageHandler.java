package com.quararex.cloudary.bookreader;

import android.os.Handler;
import android.os.Message;

/**
 * Messages of the reader's comment view: 1 (and the retry types 0 and 1 of the empty view) load
 * the next page of comments; 500 reloads the list from its first page.
 */
final class CommentMessageHandler implements Handler.Callback {
    final PageReadCommemtView view;

    CommentMessageHandler(PageReadCommemtView view) {
        this.view = view;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 500:
            view.commentPage = 0;
            view.commentData.close();
            view.commentData.loadComments();
            break;
        case 0:
        case 1:
            view.commentData.loadComments();
            break;
        default:
            break;
        }
        return false;
    }
}
