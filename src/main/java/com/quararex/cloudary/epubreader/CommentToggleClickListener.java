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
        // In the comment list this leaves the panel, exactly like the close button.
        if (commentView.inCommentList) {
            if (commentView.context.getClass().getSimpleName().equals("EpubBookReaderActivity")) {
                final int position = 1;
                ((EpubBookReaderActivity)commentView.context).bookView.snapToScreen(position);
            }
            if (commentView.context.getClass().getSimpleName().equals("PageReadTailRecommend")) {
                final int position2 = 0;
                ((PageReadTailRecommend)commentView.context).recommendView.snapToScreen(position2);
            }
            commentView.controller.cancelLoadingComments();
        } else {
            // Otherwise it returns from the replies to the comment list, stopping any reply fetch
            // first.
            commentView.controller.cancelSubmitting();
            commentView.replyListView.setVisibility(View.INVISIBLE);
            commentView.commentListView.setVisibility(View.VISIBLE);
            commentView.controller.getReplies().clear();
            commentView.commentAdapter.setItems(commentView.controller.getComments());
            commentView.setSummaryViewMargin(true);
            // The header total comes from the first comment's totalCount, or 0 when the list is
            // empty.
            if (commentView.controller.getComments().size() > 0) {
                commentView.titleView.setText(commentView.context.getString(R.string.bookdetail_comment_num, Integer.valueOf(((CommentInfo)commentView.controller.getComments().get(0)).totalCount)));
            } else {
                commentView.titleView.setText(commentView.context.getString(R.string.bookdetail_comment_num, Integer.valueOf(0)));
            }
        }
    }
}
