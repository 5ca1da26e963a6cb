/*
 * Fetches one page of 20 book comments in the background and shows them in the comment view.
 * fetchComments bumps the view's shared pageIndex before requesting, so each run asks for the next
 * page. onPostExecute appends the items to the comment manager, refreshes the adapter and title,
 * and reports a failure or an empty result through the view's callbackHandler. pageIndex is 0 only
 * before the first fetch, so the panel is hidden just for that initial load.
 */
package com.quararex.cloudary.epubreader;

import android.os.AsyncTask;
import android.view.View;

import com.quararex.cloudary.R;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class CommentLoadTask extends AsyncTask {
    final EpubBookReaderCommentView commentView;

    private CommentLoadTask(final EpubBookReaderCommentView commentView) {
        this.commentView = commentView;
    }

    CommentLoadTask(final EpubBookReaderCommentView commentView, final byte unused) {
        this(commentView);
    }

    @Override
    protected final void onPreExecute() {
        if (commentView.pageIndex == 0) {
            commentView.hideCommentPanel();
        }
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        return fetchComments();
    }

    @Override
    protected final void onPostExecute(Object result) {
        commentView.showCommentPanel();
        Exception e = error;
        if (result != null
                && ((PageResult)result).isSuccessful() && ((PageResult)result).hasItemList()) {
            // getPage() is used both as the title's count and as a total compared with pages
            // fetched times 20. For example, 45 after page 2 gives 45 > 40, so hasMore is true,
            // while 40 gives false.
            if (((PageResult)result).getPage() > commentView.pageIndex * 20) {
                commentView.commentAdapter.setHasMore(true);
            } else {
                commentView.commentAdapter.setHasMore(false);
            }
            commentView.commentListView.setVisibility(View.VISIBLE);
            commentView.titleName.setText(commentView.activity.getString(R.string.bookdetail_comment_num, Integer.valueOf(((PageResult)result).getPage())));
            commentView.commentManager.addComments(((PageResult)result).getItems());
            commentView.commentAdapter.setItems(commentView.commentManager.getComments());
            commentView.setListMode(true);
        }
        if (commentView.pageIndex == 1) {
            commentView.resetListScroll();
        }
        // Errors take precedence over emptiness. A failure shows the network message with code 1,
        // while a successful but empty list shows the no-content message with code 0.
        if (commentView.commentManager == null || e != null || result == null
                || !((PageResult)result).isSuccessful()) {
            commentView.loadComments(commentView.activity.getString(R.string.network_request_fail), commentView.callbackHandler, 1);
        } else if (commentView.commentManager.getComments().size() == 0) {
            commentView.loadComments(commentView.activity.getString(R.string.comment_no_content), commentView.callbackHandler, 0);
        }
        // resetCommentLoading is called after every outcome, whether success, failure or empty.
        commentView.commentManager.resetCommentLoading();
    }

    private PageResult fetchComments() {
        PageResult response = null;
        try {
            this.commentView.pageIndex = (1 + this.commentView.pageIndex);
            this.params = RequestFactory.getBookComments(this.commentView.bookId, ""
                    + this.commentView.pageIndex, "20");
            response = ApiClient.getInstance().requestComments(this.params);
        } catch (final Exception ex) {
            this.error = ex;
        }
        return response;
    }

    Exception error;
    ArrayList params;
}
