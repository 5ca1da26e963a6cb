/*
 * Toggle handler for the comment view's header button: in list mode it leaves the comment view as
 * the close button does, and in detail mode it goes back to the comment list.
 */
package com.quararex.cloudary.epubreader;

import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.bookreader.PageReadTailRecommend;

final class CommentToggleClickListener implements View.OnClickListener {
    final EpubBookReaderCommentView commentView;

    CommentToggleClickListener(final EpubBookReaderCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public final void onClick(final View view) {
        if (commentView.showingList) {
            // The host is matched by simple class name: EpubBookReaderActivity snaps its book view
            // to screen 1, and PageReadTailRecommend snaps its recommend view to screen 0.
            if (commentView.activity.getClass().getSimpleName().equals("EpubBookReaderActivity")) {
                final int position = 1;
                ((EpubBookReaderActivity)commentView.activity).bookView.snapToScreen(position);
            }
            if (commentView.activity.getClass().getSimpleName().equals("PageReadTailRecommend")) {
                final int position = 0;
                ((PageReadTailRecommend)commentView.activity).recommendView.snapToScreen(position);
            }
            commentView.commentManager.cancelLoadingComments();
        } else {
            commentView.commentManager.cancelSubmitting();
            commentView.commentDetailListView.setVisibility(View.INVISIBLE);
            commentView.commentListView.setVisibility(View.VISIBLE);
            commentView.commentManager.getReplies().clear();
            commentView.commentAdapter.setItems(commentView.commentManager.getComments());
            commentView.setListMode(true);
            // The title count is taken from totalCount of the first cached comment, or 0 when none
            // is cached, since no fetch result is at hand here.
            if (commentView.commentManager.getComments().size() > 0) {
                commentView.titleName.setText(commentView.activity.getString(R.string.bookdetail_comment_num, Integer.valueOf(((CommentInfo)commentView.commentManager.getComments().get(0)).totalCount)));
            } else {
                commentView.titleName.setText(commentView.activity.getString(R.string.bookdetail_comment_num, Integer.valueOf(0)));
            }
        }
    }
}
