/*
 * Background load of one page of a top list for PageOneTop. doInBackground raises the offset and
 * requests 20 books for topListId. onPostExecute appends the results through TopListModel,
 * refreshes the adapter and sets its load-more state. It then clears the model's loading flag,
 * stops the page's loading view and reports the items and any error to the page. onPreExecute
 * starts the loading view before the background step.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import java.util.ArrayList;

import com.quararex.cloudary.util.Logger;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class GetTopListTask extends AsyncTask {

    final PageOneTop top;
    PageOneTop owner;
    Exception error;
    ArrayList request;

    protected final Object doInBackground(Object params[]) {
        return getBookResult();
    }

    GetTopListTask(PageOneTop top, PageOneTop owner) {
        super();
        this.top = top;
        this.owner = owner;
    }

    public final void detach() {
        owner = null;
    }

    protected final void onPostExecute(Object value) {
        PageResult result;
        Logger.getInstance().debug(PageOneTop.TAG, "GetTopListTask onPostExecute");
        result = (PageResult) value;
        if (result != null) {
            if (result.hasItemList()) {
                top.dataHolder.addItems(result.getItems());
                top.topListAdapter.setItems(top.dataHolder.getItems());
                // The total count is kept in the adapter's position field and read back through
                // getPosition below.
                top.topListAdapter.setPosition(result.getTotalCount());
                top.topListAdapter.notifyDataSetChanged();
                // Load-more stays on while the total exceeds getCount() minus one. Example: a
                // total of 30 and a count of 21 give 30 > 20.
                if (top.topListAdapter.getPosition() > top.topListAdapter.getCount() - 1) {
                    top.topListAdapter.setHasMore(true);
                } else {
                    top.topListAdapter.showTailText(R.string.common_notloadmore);
                }
                if (top.offset == 1) {
                    top.scrollToTop();
                }
            } else {
                if (top.topListAdapter.getPosition() > top.topListAdapter.getCount() - 1) {
                    top.topListAdapter.setHasMore(true);
                    top.topListAdapter.showTailText(R.string.common_retry);
                    // An empty page while more remain shows retry and steps the offset back, so
                    // the next load repeats that page.
                    top.offset--;
                } else {
                    top.topListAdapter.setHasMore(false);
                }
            }
        }
        // With the default title, the row count minus 2 is compared with the page size 20;
        // otherwise the row count minus 1. A smaller value turns load-more off.
        if (top.useDefaultTitle) {
            if (top.listView4.getCount() - 2 < 20) {
                top.topListAdapter.setHasMore(false);
            }
        } else {
            if (top.listView4.getCount() - 1 < 20) {
                top.topListAdapter.setHasMore(false);
            }
        }

        top.dataHolder.clearLoading();
        top.stopLoading();
        top.handleLoadResult(top.dataHolder.getItems(), error, top.messageHandler);
        boolean isFirstLoad = top.isFirstLoad;
    }

    protected final void onPreExecute() {
        Logger.getInstance().debug(PageOneTop.TAG, "GetTopListTask onPreExecute");
        top.startLoading();
    }


    private PageResult getBookResult() {
        PageResult mResult = null;
        Logger.getInstance().debug(PageOneTop.TAG, "GetTopListTask doInBackground");
        try {
            // The offset is raised before the request and restored on any exception. Example:
            // offset 0 asks for page 1 and falls back to 0 if the request throws.
            top.offset++;
            request = RequestFactory.getBookList(top.topListId,
                    top.offset, 20);
            mResult = ApiClient.getInstance().requestBookResult(request);
        } catch (Exception e) {
            error = e;
            top.offset--;
        }
        return mResult;
    }

    @Override
    protected void onCancelled() {
        Logger.getInstance().debug(PageOneTop.TAG, "GetTopListTask onCancelled");
    }
}
