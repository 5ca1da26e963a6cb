/*
 * Message callback that drives the comment view's state from codes posted to its callbackHandler.
 * With no network it shows a connection error instead of acting on any code. Otherwise it loads
 * either the comment list or the replies of one comment, choosing by the code and showingList. It
 * keeps showingList, comment, the page counters and the manager's lists in step.
 */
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
        if (!NetworkUtil.isNetworkAvailable(this.commentView.activity)) {
            this.commentView.showCommentPanel();
            this.commentView.loadComments(this.commentView.activity.getString(R.string.network_connection_error_please_check_settings), this.commentView.callbackHandler, 1);
        } else {
            switch (message.what) {
            // Code 200 retries whatever is on screen: the comment list if showingList is set,
            // otherwise the replies of the stored comment.
            case 200: 
                if (this.commentView.showingList) {
                    this.commentView.commentManager.startLoadingComments();
                    break;
                }
                this.commentView.commentManager.startSubmitting(this.commentView.comment);
                break;
            case 1: 
                this.commentView.showingList = true;
                this.commentView.commentManager.startLoadingComments();
                break;
            // Code 2 opens a comment's detail. The reply page count and reply list are reset first
            // so paging restarts. A comment whose replyCount is 0 is shown directly without a
            // fetch.
            case 2: 
                this.commentView.titleName.setText(R.string.user_comment_detail);
                this.commentView.resetPageCount();
                this.commentView.commentManager.getReplies().clear();
                this.commentView.showingList = false;
                final CommentInfo commentInfo = (CommentInfo)message.obj;
                this.commentView.comment = commentInfo;
                if (commentInfo.replyCount == 0) {
                    this.commentView.showCommentDetail(commentInfo);
                    break;
                }
                this.commentView.commentManager.startSubmitting(commentInfo);
                break;
            case 3: {
                final Object userInfo = message.obj;
                EpubBookReaderCommentView.performCommentAction(this.commentView, (CommentInfo) userInfo);
                break;
            }
            // Code 500, posted by the refresh button, restarts paging. List mode resets pageIndex
            // and clears comments; detail mode resets pageCount and clears replies before
            // refetching.
            case 500:
                if (this.commentView.showingList) {
                    this.commentView.resetPageIndex();
                    this.commentView.commentManager.getComments().clear();
                    this.commentView.commentManager.startLoadingComments();
                    break;
                }
                this.commentView.resetPageCount();
                this.commentView.commentManager.getReplies().clear();
                this.commentView.commentManager.startSubmitting(this.commentView.comment);
                break;
            default:
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
