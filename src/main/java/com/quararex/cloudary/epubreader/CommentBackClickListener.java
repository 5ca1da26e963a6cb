/*
 * Back button handler for the comment view: in list mode it calls performCommentAction with null,
 * otherwise with the comment currently shown, so one helper serves both the list and the detail
 * state.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.basetype.CommentInfo;

final class CommentBackClickListener implements View.OnClickListener {
    final EpubBookReaderCommentView commentView;

    CommentBackClickListener(final EpubBookReaderCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public final void onClick(final View v) {
        if (this.commentView.showingList) {
            EpubBookReaderCommentView.performCommentAction(this.commentView, null);
        } else {
            final CommentInfo commentInfo = this.commentView.comment;
            EpubBookReaderCommentView.performCommentAction(this.commentView, commentInfo);
        }
    }
}
