/*
 * Loads one page of replies to a comment in the background. It advances the page's offset and
 * requests 20 replies. On the UI thread it appends them to the list controller, updates the
 * adapter's has-more state, and shows tips for a failure or an empty list. Finally it clears the
 * controller's loading flag so the next load can start.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class ReplyLoadTask extends AsyncTask {
    ArrayList requestParams;
    Exception error;
    com.quararex.cloudary.basetype.CommentInfo comment;
    final PageReply page;

    public ReplyLoadTask(PageReply pageReply, com.quararex.cloudary.basetype.CommentInfo commentInfo) {
        this.page = pageReply;
        this.comment = commentInfo;
    }

    private PageResult fetchReplies() {
        // Offset is advanced before the request. A first load asks for page 1, and a failed
        // request gives its page number back so a retry asks for the same page; a cancelled one
        // does not, since the reload that cancelled it has set the offset afresh.
        this.page.offset++;
        PageResult result = null;
        try {
            // replies are requested 20 per page
            this.requestParams = RequestFactory.getReplyList("" + this.comment.commentId, "" + this.page.offset, "20");
            result = ApiClient.getInstance().requestCommentSummary(this.requestParams);
        } catch (Exception e) {
            this.error = e;
        }
        if ((result == null || !result.isSuccessful()) && !isCancelled()) {
            this.page.offset--;
        }
        return result;
    }

    protected final Object doInBackground(Object[] params) {
        return fetchReplies();
    }

    protected final void onPreExecute() {
        // Offset 0 marks the first load, and only then is the empty placeholder shown before the
        // request.
        if (this.page.offset == 0) {
            this.page.showEmpty();
        }
    }

    protected final void onPostExecute(Object result) {
        PageResult pageResult = (PageResult) result;
        this.page.listLayout.setVisibility(View.VISIBLE);
        this.page.showComment(this.comment);
        if (pageResult != null && pageResult.isSuccessful() && pageResult.hasItems()) {
            // The offset now counts the pages fetched. For example, 45 replies at offset 2 gives
            // 45 > 40, so more remain. At offset 3, 45 > 60 is false, so the footer shows.
            if (this.comment.replyCount > this.page.offset * 20) {
                this.page.commentAdapter.setHasMore(true);
            } else {
                this.page.commentAdapter.setHasMore(false);
                this.page.footerView.setVisibility(View.VISIBLE);
            }
            this.page.dataHolder.appendReplies(pageResult.getItems());
            this.page.commentAdapter.setItems(this.page.dataHolder.getReplies());
            this.page.commentAdapter.notifyDataSetChanged();
            this.page.arrowsImage.setVisibility(View.VISIBLE);
        }
        // The failure tip shows only when the request threw. An unsuccessful result without an
        // exception falls through to the empty-list check.
        if (this.page.dataHolder == null || this.error != null) {
            this.page.showDataTip(this.page.context.getString(R.string.network_request_fail), this.page.messageHandler, 1);
        } else if (this.page.dataHolder.getReplies().size() == 0) {
            this.page.arrowsImage.setVisibility(View.INVISIBLE);
            this.page.footerView.setVisibility(View.INVISIBLE);
            this.page.showDataTip(this.page.context.getString(R.string.comment_no_content), this.page.messageHandler, 0);
        }
        this.page.dataHolder.finishLoading();
        this.page.showEmptyError();
    }
}
