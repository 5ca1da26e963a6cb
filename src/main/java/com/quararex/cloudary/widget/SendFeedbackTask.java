/*
 * Background task that sends a useful or not-useful rating for one comment. params[0] is the
 * comment id, and dialog.isUseful chooses the rating "1" or "0". The request runs in
 * doInBackground. onPostExecute runs on the UI thread and shows a toast only for a non-null,
 * successful ItemResult, so a failure is silent.
 */
package com.quararex.cloudary.widget;

import android.os.AsyncTask;

import com.quararex.cloudary.util.UiUtil;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

final class SendFeedbackTask extends AsyncTask {
    final BookReaderUsefulDialog dialog;

    SendFeedbackTask(BookReaderUsefulDialog usefulDialog)
    {
        dialog = usefulDialog;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
        return sendRequest((String[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        ItemResult resp = (ItemResult)result;
        super.onPostExecute(resp);
        // resp is null when the request threw, because sendRequest catches the exception and
        // returns null.
        if (resp != null && resp.isSuccessful())
            UiUtil.showToast(dialog.context, "\u53D1\u9001\u6210\u529F", 0);
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    private ItemResult sendRequest(String params[])
    {
        ItemResult r = null;
        ArrayList result;
        if (dialog.isUseful)
        {
            result = RequestFactory.evaluateComment(params[0], "1");
        } else
        {
            result = RequestFactory.evaluateComment(params[0], "0");
        }
        try
        {
            r = ApiClient.getInstance().requestFlagResult(result);
        }
        catch (Exception e)
        {
            // Exceptions are logged and swallowed here, so the task never fails and only returns
            // null.
            e.printStackTrace();
        }
        return r;
    }
}
