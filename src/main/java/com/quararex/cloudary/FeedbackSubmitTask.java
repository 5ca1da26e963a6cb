/*
 * Sends feedback text in the background and reports the outcome on the feedback page. onPreExecute
 * shows a loading dialog and doInBackground submits the first string as a suggestion.
 * onPostExecute shows a thanks or failure toast by the returned state, or a network error toast if
 * the request threw. It then dismisses the dialog and finishes the page in every case.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.StateInfo;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

final class FeedbackSubmitTask extends AsyncTask
{

    private FeedbackSubmitTask(PageFeedback page)
    {
        feedback = page;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    FeedbackSubmitTask(PageFeedback page, byte unused)
    {
        this(page);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return submitFeedback((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        ItemResult itemResult = (ItemResult)result;
        super.onPostExecute(itemResult);
        if(itemResult != null && itemResult.isSuccessful())
            if(((StateInfo)itemResult.getItem()).state.equalsIgnoreCase("0"))
                UiUtil.showShortToast(feedback, feedback.getText(R.string.thanksforsuggest).toString());
            else
                UiUtil.showShortToast(feedback, feedback.getText(R.string.comment_fail).toString());
        if(error != null)
        {
            ErrorToastUtil.showNetworkError(feedback, error);
            error = null;
        }
        feedback.dismissLoadingDialog();
        feedback.finish();
    }

    @Override
    protected final void onPreExecute()
    {
        feedback.showLoadingDialog(feedback.getString(R.string.common_sending), this);
    }

    private ItemResult submitFeedback(String texts[])
    {
        ArrayList requestParams = RequestFactory.addSuggest(texts[0]);
        ItemResult itemResult;
        try
        {
            itemResult = ApiClient.getInstance().requestStateInfo(requestParams);
        }
        catch(Exception e)
        {
            error = e;
            // An empty ItemResult is returned instead of null, and the stored error drives the
            // toast.
            itemResult = new ItemResult();
        }
        return itemResult;
    }

    private Exception error;
    final PageFeedback feedback;
}
