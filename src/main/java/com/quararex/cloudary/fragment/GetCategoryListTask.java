/*
 * Background task that loads the recommend page in one batched request and hands the results to
 * the owning RecommendFragment. onPreExecute shows the owner's loading view. doInBackground builds
 * eight requests and sends them as one batch on the worker thread, keeping any exception in error
 * instead of throwing. onPostExecute runs on the UI thread and fills the owner's subject list,
 * adapter and guess-you-like view before it hides loading and shows the list state. The results
 * list is read by position, so the order in which loadCategories adds requests must match the
 * indexes onPostExecute reads.
 */
package com.quararex.cloudary.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.Logger;
import unnamed.ApiClient;
import unnamed.ApiRequest;
import unnamed.RequestFactory;
import unnamed.PageResult;

final class GetCategoryListTask extends AsyncTask
{
    /**
     * Context that is passed to the network-error toast.
     */
    Activity activity;
    /**
     * Set on the worker thread when building or sending the batch throws, then read in
     * onPostExecute.
     */
    Exception error;
    final RecommendFragment owner;

    @Override
    protected final Object doInBackground(Object params[])
    {
        return loadCategories();
    }

    @Override
    protected final void onCancelled()
    {
        Logger.getInstance();
        Logger.debug(owner.tag, "GetCategoryListTask onCancelled");
    }

    // The batch answers in request order: index 3 is the recommendation, index 7 the subject list.
    @Override
    protected final void onPostExecute(Object result)
    {
        ArrayList results = (ArrayList)result;
        Logger.getInstance();
        Logger.debug(owner.tag, "GetCategoryListTask onPostExecute");
        // The loading flag clears before the owner.isAdded() check, so a later startLoading works even
        // when these results are dropped.
        owner.recommendData.resetLoading();
        // If the fragment is no longer added, the results are dropped without touching its views.
        if (owner.isAdded())
        {
            Exception exception = error;
            if (results != null)
            {
                // A non-empty answer is shown through showRecommendData even when it is shorter
                // than eight entries.
                int count = results.size();
                if (count > 0)
                {
                    owner.showRecommendData(results);
                    // Only an answer of at least eight entries has the subject page at index 7; a
                    // shorter one leaves the subjects and the adapter's loading state unchanged.
                    if (count >= 8)
                    {
                        PageResult subjectPage = (PageResult)results.get(7);
                        owner.recommendData.setSubjects(subjectPage.getItems());
                        owner.adapter.setItems(owner.recommendData.getSubjects());
                        owner.adapter.notifyDataSetChanged();
                        if (subjectPage.hasItems())
                        {
                            owner.adapter.setLoading(false);
                        } else
                        {
                            owner.adapter.showNoMore();
                        }
                        // On page 1, recommendData.startLoading is called right after the subjects
                        // are stored.
                        if (owner.pageIndex == 1)
                        {
                            owner.recommendData.startLoading(owner.getActivity());
                        }
                    }
                } else
                {
                    // An empty answer ends the adapter's loading state and does not touch the
                    // subjects.
                    owner.adapter.setLoading(false);
                }
            }
            // The toast appears only when subjects are already held; with no subjects, the error
            // still reaches showListState below.
            if (owner.recommendData.getSubjects() != null && exception != null)
            {
                ErrorToastUtil.showNetworkError(activity, exception);
            }
            // The size check keeps get(3) in range on a short answer, and the null check skips a
            // missing entry.
            if (results != null && results.size() >= 8 && results.get(3) != null)
            {
                String recid = ((PageResult)results.get(3)).getResponseJson().optString("recid");
                owner.guessYouLikeView.loadData(recid);
            }
            // hideLoading and showListState run on success and failure alike, so the loading view
            // from onPreExecute is removed whenever the fragment is still added.
            owner.hideLoading();
            owner.showListState(owner.recommendData.getSubjects(), error, owner.handler);
        }
    }

    public GetCategoryListTask(RecommendFragment fragment, Activity activity)
    {
        owner = fragment;
        this.activity = activity;
    }

    @Override
    protected final void onPreExecute()
    {
        Logger.getInstance();
        Logger.debug(owner.tag, "GetCategoryListTask onPreExecute");
        owner.showLoading();
    }

    private ArrayList loadCategories()
    {
        // Stays null if any step throws, so onPostExecute then sees null results with error set.
        ArrayList result = null;
        Logger.getInstance();
        Logger.debug(owner.tag, "GetCategoryListTask doInBackground");
        try
        {
            ArrayList requests = new ArrayList();
            // Request order fixes the result indexes: the recommend book list request lands at
            // index 3 and the last tips request at index 7, so inserting or reordering requests
            // shifts what onPostExecute reads.
            requests.add(RequestFactory.buildTipsListRequest("160042", null, null));
            requests.add(RequestFactory.buildPromotionListRequest("1", "", "1", "3"));
            requests.add(RequestFactory.buildTipsListRequest("160028", "1", "9"));
            ReaderSettings.getInstance();
            String bookIds = ReaderSettings.getBookmarkedBookIds(10);
            ApiRequest recommendRequest = new ApiRequest("util.recommendbooklist", 1, "json", false);
            HashMap params = recommendRequest.params;
            // bookids is added only when the settings return a non-empty string.
            if (!TextUtils.isEmpty(bookIds))
            {
                params.put("bookids", bookIds);
            }
            // pageindex, type and pagesize are always set; schema never is, because
            // TextUtils.isEmpty(null) is true.
            if (!TextUtils.isEmpty("1"))
            {
                params.put("pageindex", String.valueOf("1"));
            }
            if (!TextUtils.isEmpty("1205"))
            {
                params.put("type", String.valueOf("1205"));
            }
            if (!TextUtils.isEmpty("21"))
            {
                params.put("pagesize", String.valueOf("21"));
            }
            if (!TextUtils.isEmpty(null))
            {
                params.put("schema", String.valueOf((Object) null));
            }
            requests.add(recommendRequest);
            requests.add(RequestFactory.buildTipsListRequest("160029", null, null));
            requests.add(RequestFactory.buildTipsListRequest("160030", null, null));
            requests.add(RequestFactory.buildTipsListRequest("160043", null, null));
            requests.add(RequestFactory.buildTipsListRequest("160032", "1", "15"));
            ArrayList batch = RequestFactory.batchRequest(requests);
            // requestBookListWithChapters runs on the worker thread, and its list becomes the task
            // result.
            result = ApiClient.getInstance().requestBookListWithChapters(batch);
        }
        catch (Exception exception)
        {
            error = exception;
        }
        return result;
    }
}
