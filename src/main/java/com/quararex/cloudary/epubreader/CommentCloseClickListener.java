/*
 * Close handler for the comment view that snaps the host screen away from the comments and then
 * cancels comment loading.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.bookreader.PageReadTailRecommend;

final class CommentCloseClickListener implements View.OnClickListener {
    final EpubBookReaderCommentView commentView;

    CommentCloseClickListener(final EpubBookReaderCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public final void onClick(final View v) {
        // The host is matched by its simple class name. For EpubBookReaderActivity the book view
        // goes to screen 1, for PageReadTailRecommend the recommend view goes to screen 0, and any
        // other host only has loading cancelled.
        if (commentView.activity.getClass().getSimpleName().equals("EpubBookReaderActivity")) {
            final int position = 1;
            ((EpubBookReaderActivity)commentView.activity).bookView.snapToScreen(position);
        }
        if (commentView.activity.getClass().getSimpleName().equals("PageReadTailRecommend")) {
            final int position = 0;
            ((PageReadTailRecommend)commentView.activity).recommendView.snapToScreen(position);
        }
        commentView.commentManager.cancelLoadingComments();
    }
}
