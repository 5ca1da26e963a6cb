/*
 * Loads recharge methods for PageRechargeChoose in the background and fills the chooser with them
 * or with built-in defaults. onPreExecute shows the empty state first, and onPostExecute calls
 * showEmptyError after the methods are shown on both paths.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class LoadRechargeInfoTask extends AsyncTask {
    final PageRechargeChoose activity;

    LoadRechargeInfoTask(PageRechargeChoose activity) {
        super();
        this.activity = activity;
    }

    protected final Object doInBackground(Object params[]) {
        PageResult pageResult = null;
        ArrayList request = RequestFactory.getDefaultResource();
        pageResult = ApiClient.getInstance().requestMessageItems(request);
        // Unsuccessful results are turned into null here, so onPostExecute sees null both when
        // there is no reply and when the request fails.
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
        // Null, unsuccessful or empty results fall back to the default methods.
        if (msgResult == null || !msgResult.isSuccessful() || msgResult.getItems() == null
                || msgResult.getItemCount() <= 0) {
            activity.showRechargeMethods(activity.buildDefaultMethods());
            activity.showEmptyError();
            return;
        }

        // On success the tip-only entry is added last, where showRechargeMethods expects it.
        msgResult.getItems().add(activity.createTipItem());
        activity.showRechargeMethods(msgResult.getItems());
        activity.showEmptyError();
        return;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        activity.showEmpty();
    }

    /**
     * Delegates to the one-argument constructor and ignores the byte argument.
     */
    LoadRechargeInfoTask(PageRechargeChoose page, byte unused) {
        this(page);
    }
}
