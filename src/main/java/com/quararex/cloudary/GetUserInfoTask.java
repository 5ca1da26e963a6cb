/*
 * Queries the logged-in user's account record in the background and, on the UI thread, saves it
 * and refreshes the account page. onPreExecute shows progress and a querying state, and
 * onPostExecute hides progress and stops early if the user is no longer logged in. A caught
 * exception becomes a network error message, is reported together with the request URLs, and is
 * shown as a failed query. A result holding a user is saved, the level text is made visible and
 * one of two gift-coupon paths runs.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

public final class GetUserInfoTask extends AsyncTask {
    final PageAccountInfo page;
    ArrayList requestUrls;

    protected final Object doInBackground(Object[] params) {
        return fetchUserInfo();
    }

    protected final void onPostExecute(Object result) {
        ItemResult itemResult = (ItemResult) result;
        com.quararex.cloudary.util.Logger.getInstance();
        com.quararex.cloudary.util.Logger.debug("GetUserInfoTask", " onPostExecute");
        page.hideProgress();

        // This check comes after hideProgress, so the spinner is gone even when the result is
        // discarded.
        if (!com.quararex.cloudary.basetype.UserAccount.isLoggedIn()) {
            return;
        }

        String errorMessage;
        if (error != null) {
            errorMessage = com.quararex.cloudary.util.ErrorToastUtil.getNetworkErrorMessage(page.application, error);
            // error is cleared once it has been turned into a message.
            error = null;
            if (requestUrls != null) {
                String message = "url=" + Arrays.toString(requestUrls.toArray())
                        + ",message=" + errorMessage;
                unnamed.StatPreference.getInstance();
                unnamed.StatPreference.recordResult("fail", message);
            }
            PageAccountInfo.showQueryResult(page, false, errorMessage);
        } else if (itemResult != null && itemResult.isSuccessful()) {
            com.quararex.cloudary.basetype.UserAccount user = (com.quararex.cloudary.basetype.UserAccount) itemResult.getItem();
            if (user != null) {
                PageAccountInfo.showQueryResult(page, true, null);
                com.quararex.cloudary.basetype.UserAccount.saveUser(user);
                page.levelText.setVisibility(View.VISIBLE);
                page.updateUserInfoViews();
                // After the user is saved, the startup flag is cleared and isSpecialChannel picks
                // between showing the gift coupon and only notifying about it.
                com.quararex.cloudary.CloudaryApplication.clearStartupFlag();
                if (com.quararex.cloudary.basetype.UserAccount.isSpecialChannel()) {
                    PageAccountInfo.showGiftCouponIfNeeded(page);
                } else {
                    PageAccountInfo.notifyGiftCouponIfNeeded(page);
                }
            } else {
                // A successful result with no user object still counts as a failure and is shown
                // with no message.
                PageAccountInfo.showQueryResult(page, false, null);
            }
        } else {
            // Any other outcome, including a null or unsuccessful result, shows the generic
            // failure text.
            errorMessage = page.getString(R.string.user_info_get_failed);
            PageAccountInfo.showQueryResult(page, false, errorMessage);
        }
    }

    Exception error;

    public GetUserInfoTask(PageAccountInfo pageAccountInfo) {
        page = pageAccountInfo;
    }

    protected final void onPreExecute() {
        com.quararex.cloudary.util.Logger.getInstance();
        com.quararex.cloudary.util.Logger.debug("GetUserInfoTask", " onPreExecute");
        page.showProgress();
        PageAccountInfo.showQueryingState(page);
    }

    private ItemResult fetchUserInfo() {
        com.quararex.cloudary.util.Logger.getInstance();
        com.quararex.cloudary.util.Logger.debug("GetUserInfoTask", " doInBackground");
        ItemResult itemResult;
        try {
            requestUrls = RequestFactory.getUserInfo();
            itemResult = ApiClient.getInstance().requestParsedResult(requestUrls);
        } catch (Exception e) {
            error = e;
            // A failed request returns an empty ItemResult instead of null. onPostExecute checks
            // error first, so this empty result is never displayed.
            itemResult = new ItemResult();
        }
        return itemResult;
    }

    protected final void onCancelled() {
        com.quararex.cloudary.util.Logger.getInstance();
        com.quararex.cloudary.util.Logger.debug("GetUserInfoTask", " onCancelled");
    }
}
