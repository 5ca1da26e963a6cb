/*
 * Fetches one page of 20 replies to a comment in the background and shows them in the comment
 * view's detail list. fetchReplies increments the view's shared pageCount before each request, so
 * successive runs page forward. onPostExecute swaps the comment list for the detail list, appends
 * the replies to the manager, sets the adapter's hasMore flag, and reports a failure or an empty
 * result through callbackHandler. The comment given at construction supplies the commentId for the
 * request and the replyCount for paging.
 */
package com.quararex.cloudary.epubreader;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.CommentInfo;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class CommentSubmitTask extends AsyncTask {
    final EpubBookReaderCommentView commentView;

    @Override
    protected final Object doInBackground(Object[] args) {
        return fetchReplies();
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.commentView.commentListView.setVisibility(View.INVISIBLE);
        this.commentView.commentDetailListView.setVisibility(View.VISIBLE);
        this.commentView.showCommentDetail(commentInfo);
        if (result != null
                && ((PageResult)result).isSuccessful()
                && ((PageResult)result).hasItemList()) {
            // replyCount is compared with pages fetched times 20. With 45 replies, after page 2 45
            // > 40 so more remain; after page 3 45 ≤ 60, so hasMore is false and the footer is
            // shown.
            if (commentInfo.replyCount > 20 * this.commentView.pageCount) {
                this.commentView.replyListAdapter.setHasMore(true);
            } else {
                this.commentView.replyListAdapter.setHasMore(false);
                this.commentView.footerView.setVisibility(View.VISIBLE);
            }
            this.commentView.commentManager.addReplies(((PageResult)result).getItems());
            this.commentView.replyListAdapter.setItems(this.commentView.commentManager.getReplies());
            this.commentView.setListMode(false);
            this.commentView.headView.setVisibility(View.VISIBLE);
        }
        // Only a caught exception counts as failure here. A null or unsuccessful result with no
        // exception falls through to the empty check, which fires when no replies are held.
        if (this.commentView.commentManager == null || this.error != null) {
            this.commentView.loadComments(this.commentView.activity.getString(R.string.network_request_fail), this.commentView.callbackHandler, 1);
        } else if (this.commentView.commentManager.getReplies().size() == 0) {
            this.commentView.footerView.setVisibility(View.INVISIBLE);
            this.commentView.headView.setVisibility(View.INVISIBLE);
            this.commentView.loadComments(this.commentView.activity.getString(R.string.comment_no_content), this.commentView.callbackHandler, 0);
        }
        this.commentView.commentManager.resetSubmitting();
        this.commentView.showCommentPanel();
    }

    @Override
    protected final void onPreExecute() {
        // pageCount is 0 only before the first fetch, so the panel is hidden for the initial load
        // and not when paging further.
        if (this.commentView.pageCount == 0) {
            this.commentView.hideCommentPanel();
        }
    }

    private PageResult fetchReplies() {
        PageResult response = null;
        try {
            this.commentView.pageCount = (1 + this.commentView.pageCount);
            this.params = RequestFactory.getReplyList(this.commentInfo.commentId 
                    + "", this.commentView.pageCount + "", "20");
            response = ApiClient.getInstance().requestCommentSummary(this.params);
        }  catch (final Exception ex) {
            this.error = ex;
        }
        return response;
    }

    Exception error;
    ArrayList params;
    CommentInfo commentInfo;

    public CommentSubmitTask(final EpubBookReaderCommentView commentView, final CommentInfo commentInfo) {
        this.commentView = commentView;
        this.commentInfo = commentInfo;
    }
}
