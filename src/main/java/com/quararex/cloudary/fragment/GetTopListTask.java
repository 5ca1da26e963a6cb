/*
 * Background task that fetches the top lists for the left pane of a TwoPaneListFragment.
 * onPreExecute shows the owner's loading view. loadTopList runs off the UI thread and keeps any
 * exception in error, with a null result. showTopList runs on the UI thread and stores the items
 * in the owner's first-list loader and left adapter only when the response reports success with
 * code 0. loadTopList and showTopList are protected and not final, so a subclass can change how
 * the list is fetched or shown while keeping the AsyncTask flow.
 */
package com.quararex.cloudary.fragment;

import android.os.AsyncTask;

import java.util.ArrayList;

import com.quararex.cloudary.basetype.JsonResponse;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.Logger;
import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;

class GetTopListTask extends AsyncTask
{

    Exception error;
    /**
     * Request list built by RequestFactory in loadTopList and passed on to requestTopLists.
     */
    ArrayList subjects;
    final TwoPaneListFragment owner;
    TwoPaneListFragment fragment;

    @Override
    protected Object doInBackground(Object params[])
    {
        return loadTopList();
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showTopList((PageResult)result);
    }

    public GetTopListTask(TwoPaneListFragment owner, TwoPaneListFragment fragment)
    {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute()
    {
        Logger.getInstance();
        Logger.debug(owner.tag, "GetTopListTask onPreExecute");
        owner.showLoadingView();
    }

    protected PageResult loadTopList()
    {
        Logger.getInstance();
        Logger.debug(owner.tag, "GetTopListTask doInBackground");
        PageResult result;
        try
        {
            subjects = RequestFactory.getListWithNtop();
            result = ApiClient.getInstance().requestTopLists(subjects, true);
        }
        catch (Exception exception)
        {
            error = exception;
            result = null;
        }
        return result;
    }

    protected void showTopList(PageResult result)
    {
        Logger.getInstance();
        Logger.debug(owner.tag, "GetTopListTask onPostExecute");
        // The loader is reset before the owner.isAdded() check, so the reset happens even when the
        // results are dropped.
        owner.mFirstListLoader.reset();
        if (owner.isAdded())
        {
            Exception exception = error;
            if (result != null)
            {
                JsonResponse response = result.getResponse();
                // succeeded needs a non-null response that reports isSuccess and has code 0; a
                // response that reports success with any other code leaves the loader list
                // untouched.
                boolean succeeded = false;
                if (response != null && response.isSuccess())
                {
                    if (response.isSuccess() && response.code == 0)
                    {
                        succeeded = true;
                    }
                }
                if (succeeded && result.hasItemList())
                {
                    owner.mFirstListLoader.setList(result.getItems());
                    owner.leftListAdapter.setItems(owner.mFirstListLoader.getList());
                    owner.leftListAdapter.notifyDataSetChanged();
                }
            }
            // The toast shows only when a list is already held, so a failed first load shows no
            // toast; handleLoadResult gets the error either way.
            if (owner.mFirstListLoader.getList() != null && exception != null)
            {
                ErrorToastUtil.showNetworkError(owner.application, exception);
            }
            // showErrorView and handleLoadResult run on success and failure alike;
            // handleLoadResult gets the current list, the error and the left handler.
            owner.showErrorView();
            owner.handleLoadResult(owner.mFirstListLoader.getList(), error, owner.leftHandler);
        }
    }

    @Override
    protected void onCancelled()
    {
        Logger.getInstance();
        Logger.debug(owner.tag, "GetTopListTask onCancelled");
    }
}
