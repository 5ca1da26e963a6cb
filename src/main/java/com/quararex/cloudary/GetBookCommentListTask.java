/*
 * Loads one page of the book's comments in the background and merges it into the detail page's
 * comment data. The page's pageNo is advanced before the request and rolled back when the result
 * is missing or unsuccessful, so the next run asks for the same page again. The first page
 * requests 3 comments and later pages request 10. After each run the comment list, its empty state
 * and the progress view are refreshed.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class GetBookCommentListTask extends AsyncTask {
    final PageBookDetail page;
    ArrayList comments;

    public GetBookCommentListTask(PageBookDetail pageBookDetail) {
        page = pageBookDetail;
    }

    protected final Object doInBackground(Object[] params) {
        return fetchComments();
    }

    protected final void onPostExecute(Object result) {
        PageResult pageResult = (PageResult) result;
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookCommentListTask onPostExecute");
        if (pageResult != null && pageResult.isSuccessful()) {
            page.commentData.commentCount = pageResult.getPage();
            // A null item list is stored as an empty list, so the size check below sees zero.
            if (pageResult.getItems() == null) {
                page.commentData.setPages(new ArrayList());
            } else {
                page.commentData.setPages(pageResult.getItems());
            }
            PageBookDetail.refreshComments(page);
        }
        // For pages after the first, the adapter's loading state is cleared whether or not the
        // request succeeded.
        if (page.pageNo > 1) {
            page.detailAdapter.setLoading(false);
        }
        // requestComments answers a network failure with an unsuccessful result, not an exception.
        if (pageResult == null || !pageResult.isSuccessful()) {
            page.pageNo--;
        }

        // Message 3 goes to uiHandler whenever no comments are held, including after a failed
        // first load.
        if (page.commentData.getComments() == null || page.commentData.getComments().size() == 0) {
            page.uiHandler.sendEmptyMessage(3);
        }
        page.commentData.cancelExtraTask();
        page.showEmptyError();
        page.hideProgress();
    }

    protected final void onPreExecute() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookCommentListTask onPreExecute");
    }

    private PageResult fetchComments() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookCommentListTask doInBackground");
        page.pageNo++;

        PageResult pageResult = null;
        try {
            int pageNumber = page.pageNo;
            // Example: pageNo 1 requests server page 1 with size 3, pageNo 2 also requests page 1
            // but with size 10, and pageNo 3 requests page 2, so after the first call the server
            // page is one less than pageNo.
            int pageSize = pageNumber == 1 ? 3 : 10;
            comments = RequestFactory.getBookComments(page.bookRid + "_" + page.bookId,
                    String.valueOf(page.pageNo != 1 ? page.pageNo - 1 : 1), String.valueOf(pageSize));
            pageResult = ApiClient.getInstance().requestComments(comments);
        } catch (Exception e) {
            Logger.debug("PageBookDetail", "GetBookCommentListTask request failed: " + e);
        }
        return pageResult;
    }

    protected final void onCancelled() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookCommentListTask onCancelled");
    }
}
