package com.quararex.cloudary;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.StateInfo;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

/**
 * Sends one feedback string, reports the result and then closes the page.
 */
final class FeedbackSubmitTask extends AsyncTask
{

    private FeedbackSubmitTask(PageFeedback pagefeedback)
    {
        feedback = pagefeedback;
    }

    FeedbackSubmitTask(PageFeedback pagefeedback, byte byte0)
    {
        this(pagefeedback);
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return submitFeedback((String[])aobj);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        ItemResult itemresult = (ItemResult)obj;
        super.onPostExecute(itemresult);
        if(itemresult != null && itemresult.isSuccessful())
            if(((StateInfo)itemresult.getItem()).state.equalsIgnoreCase("0"))
                UiUtil.showShortToast(feedback, feedback.getText(R.string.thanksforsuggest).toString());
            else
                UiUtil.showShortToast(feedback, feedback.getText(R.string.comment_fail).toString());
        // A failed request yields an empty result plus the stored exception, which is shown here
        // as a network error.
        if(error != null)
        {
            ErrorToastUtil.showNetworkError(feedback, error);
            error = null;
        }
        // The dialog is dismissed and the page finished whatever the outcome.
        feedback.dismissLoadingDialog();
        feedback.finish();
    }

    @Override
    protected final void onPreExecute()
    {
        feedback.showLoadingDialog(feedback.getString(R.string.common_sending), this);
    }

    private ItemResult submitFeedback(String as[])
    {
        // Only the first argument is sent.
        ArrayList arraylist = RequestFactory.addSuggest(as[0]);
        ItemResult itemresult;
        try
        {
            itemresult = ApiClient.getInstance().requestStateInfo(arraylist);
        }
        catch(Exception exception)
        {
            error = exception;
            itemresult = new ItemResult();
        }
        return itemresult;
    }

    private Exception error;
    final PageFeedback feedback;
}
