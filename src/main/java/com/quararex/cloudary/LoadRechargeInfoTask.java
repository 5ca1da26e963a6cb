package com.quararex.cloudary;

import android.os.AsyncTask;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ApiRequests;
import unnamed.PageResult;

/**
 * Loads the default recharge resources, showing the empty view while waiting.
 */
final class LoadRechargeInfoTask extends AsyncTask {
    final PageRechargeChoose activity;

    private LoadRechargeInfoTask(PageRechargeChoose activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object aobj[]) {
        PageResult pageResult = null;
        ArrayList request = ApiRequests.getDefaultResource();
        pageResult = ApiClient.getInstance().requestWListResult(request);
        // A failed response becomes null, so onPostExecute treats failure and a missing result
        // alike.
        if (pageResult == null || !pageResult.isSuccessful()) {
            pageResult = null;
        }
        return pageResult;
    }

    @Override
    protected final void onPostExecute(Object msg) {
        PageResult msgResult = null;
        super.onPostExecute(msg);
        msgResult = (PageResult) msg;
        // Null, unsuccessful or empty results fall back to the items from access$300.
        if (msgResult == null || !msgResult.isSuccessful() || msgResult.getItems() == null
                || msgResult.getItemCount() <= 0) {
            PageRechargeChoose.access$100(activity, PageRechargeChoose.access$300(activity));
            activity.showEmptyError();
            return;
        }

        // On success the result's items are replaced by those from access$000 before being passed
        // on.
        msgResult.setItems(PageRechargeChoose.access$000(activity));
        PageRechargeChoose.access$100(activity, msgResult.getItems());
        activity.showEmptyError();
        return;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showEmpty();
    }

    /**
     * The byte parameter is ignored. This constructor only makes the private one reachable in the
     * package.
     */
    LoadRechargeInfoTask(PageRechargeChoose page, byte paramByte) {
        this(page);
    }
}
