package com.quararex.cloudary.epubreader;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;
import com.quararex.cloudary.util.NetworkUtil;

final class CommentMessageCallback implements Handler.Callback {
    final EpubBookReaderCommentView commentView;

    CommentMessageCallback(final EpubBookReaderCommentView commentView) {
        this.commentView = commentView;
    }

    @Override
    public final boolean handleMessage(final Message message) {
        // Without a network every message only shows the connection error; no code is handled.
        if (!NetworkUtil.isNetworkAvailable(this.commentView.context)) {
            this.commentView.showCommentPanel();
            this.commentView.loadComments(this.commentView.context.getString(R.string.network_connection_error_please_check_settings), this.commentView.handler, 1);
        } else {
            switch (message.what) {
            // 200 retries whichever view is active: the comment list or the current comment's
            // replies.
            case 200: 
                if (this.commentView.inCommentList) {
                    this.commentView.controller.startLoadingComments();
                    break;
                }
                this.commentView.controller.startSubmitting(this.commentView.comment);
                break;
            case 1: 
                this.commentView.inCommentList = true;
                this.commentView.controller.startLoadingComments();
                break;
            case 2: 
                this.commentView.titleView.setText(R.string.user_comment_detail);
                this.commentView.clearContent();
                this.commentView.controller.getReplies().clear();
                this.commentView.inCommentList = false;
                // obj must be the CommentInfo to open.
                final CommentInfo commentInfo = (CommentInfo)message.obj;
                this.commentView.comment = commentInfo;
                // A comment without replies gets only its title; no request is made.
                if (commentInfo.replyCount == 0) {
                    this.commentView.setTitleContent(commentInfo);
                    break;
                }
                this.commentView.controller.startSubmitting(commentInfo);
                break;
            case 3: {
                final Object userInfo = message.obj;
                EpubBookReaderCommentView.performCommentAction();
                break;
            }
            case 500:
                // 500 is refresh: it clears the current content, then reloads it.
                if (this.commentView.inCommentList) {
                    this.commentView.clearHeader();
                    this.commentView.controller.getComments().clear();
                    this.commentView.controller.startLoadingComments();
                    break;
                }
                this.commentView.clearContent();
                this.commentView.controller.getReplies().clear();
                this.commentView.controller.startSubmitting(this.commentView.comment);
                break;
            default:
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
