/*
 * Loads the book's detail record in the background. On the UI thread it stores the record as the
 * page's pending item and book, updates the price and schedules the helper popup. When no book is
 * held, the page shows either the caught exception's message or a generic no-data tip.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

final class GetBookTask extends AsyncTask {
    final PageBookDetail page;

    protected final Object doInBackground(Object[] params) {
        return fetchBook();
    }

    protected final void onPostExecute(Object result) {
        ItemResult itemResult = (ItemResult) result;
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookTask onPostExecute");
        page.showEmptyError();
        page.hideProgress();
        // The empty state, the progress view and the loading flag are cleared first, so they reset
        // even when the request failed.
        page.commentData.clearLoadingFlag();

        if (itemResult != null && itemResult.hasItem()) {
            page.commentData.setPendingItem(itemResult.getItem());
            page.book = (Book) page.commentData.getPendingItem();
            PageBookDetail.updatePrice(page, page.book);

            // Books with promotionType 1 get no popup. All others get BookCoverRunnable posted on
            // uiHandler 50 ms later.
            if (page.book.promotionType != 1) {
                page.uiHandler.postDelayed(new BookCoverRunnable(this), 50L);
            }
        }

        // Tips appear only while no item is pending. Type 1 carries the exception message when an
        // exception was caught and has a message. Type 2 carries the no-data text when no
        // exception was caught.
        if (page.commentData.getPendingItem() == null && error != null) {
            if (error.getMessage() != null) {
                page.showDataTip(error.getMessage().toString(), page.uiHandler, 1);
            }
        } else if (page.commentData.getPendingItem() == null) {
            page.showDataTip(page.getString(R.string.common_no_data_tip), page.uiHandler, 2);
        }
    }

    ArrayList requestList;
    Exception error;

    private GetBookTask(PageBookDetail pageBookDetail) {
        page = pageBookDetail;
    }

    /**
     * The byte parameter is ignored and only routes to the private constructor.
     */
    GetBookTask(PageBookDetail pageBookDetail, byte b) {
        this(pageBookDetail);
    }

    protected final void onPreExecute() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookTask onPreExecute");
        // A page that already holds a pending book keeps showing it while the reload runs.
        if (page.commentData.getPendingItem() == null) {
            page.showEmpty();
        }
    }

    private ItemResult fetchBook() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookTask doInBackground");
        ItemResult itemResult;
        try {
            requestList = RequestFactory.getBookDetail(page.bookRid + "", page.bookId + "");
            itemResult = ApiClient.getInstance().requestBookWithOrder(requestList);
        } catch (Exception e) {
            itemResult = null;
            error = e;
            Logger.getInstance();
            // The log line includes the book id and rid, so failing requests can be told apart.
            Logger.error("PageBookDetail->GetBookTask",
                    e.getMessage() + "::bookid::" + page.bookId + "::rpid::" + page.bookRid);
        }
        return itemResult;
    }

    protected final void onCancelled() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookTask onCancelled");
    }
}
