/*
 * Fetches up to 10 recommended books for the page's book in the background and stores the items
 * through setChapters. On success it reads recid from the response and records a browse statistic.
 * It then hands recid and a per-task random nonce to the page, which shows the recommendation
 * list.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;
import unnamed.StatPreference;

final class GetBookListTask extends AsyncTask {
    final PageBookDetail page;

    protected final Object doInBackground(Object[] params) {
        return fetchBookList();
    }

    protected final void onPostExecute(Object result) {
        PageResult pageResult = (PageResult) result;
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookListTask onPostExecute");
        if (pageResult != null && pageResult.isSuccessful()) {
            page.commentData.setChapters(pageResult.getItems());
            try {
                JSONArray content = pageResult.getResponseJson().optJSONArray("content");
                if (content != null) {
                    // Only the first element of content supplies recid. An empty array throws
                    // JSONException, which is printed and leaves recId null.
                    recId = content.getJSONObject(0).optString("recid");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The current time in milliseconds, as a string, goes into the stat record together
            // with the localized "like" label.
            String currentTime = System.currentTimeMillis() + "";
            String prodType = page.getString(R.string.bookdetail_like);
            StatPreference.getInstance();
            StatPreference.recordBrowseRequest("13", null, null, "28", null, currentTime, null, null, prodType, null, null);
        }
        // This runs on failure too, in which case recId is still null. Only after it is the data
        // task cancelled on the comment data.
        PageBookDetail.showRecommendList(page, recId, nonce);
        page.commentData.cancelDataTask();
    }

    /**
     * Ten random characters, made once per task instance, so every new task sends a fresh nonce.
     */
    private String nonce = DensityUtil.randomString(10);
    private String recId;
    ArrayList requestList;

    public GetBookListTask(PageBookDetail pageBookDetail) {
        page = pageBookDetail;
    }

    protected final void onPreExecute() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookListTask onPreExecute");
    }

    private PageResult fetchBookList() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookListTask doInBackground");

        PageResult pageResult = null;
        try {
            requestList = RequestFactory.recommendBookList(page.bookIdPair, "1002", 10);
            pageResult = ApiClient.getInstance().requestBookResult(requestList);
        } catch (Exception e) {
        }
        return pageResult;
    }

    protected final void onCancelled() {
        Logger.getInstance();
        Logger.debug("PageBookDetail", "GetBookListTask onCancelled");
    }
}
