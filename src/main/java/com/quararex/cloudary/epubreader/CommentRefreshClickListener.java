/*
 * Refresh button handler that posts code 500 to callbackHandler, which CommentMessageCallback
 * treats as a reload from the first page.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

final class CommentRefreshClickListener implements View.OnClickListener {
    final EpubBookReaderCommentView commentView;

    CommentRefreshClickListener(final EpubBookReaderCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public final void onClick(final View v) {
        commentView.callbackHandler.sendEmptyMessage(500);
    }
}
