/*
 * Uploads local read states that are not yet marked uploaded, then marks them uploaded.
 * onPreExecute loads those rows on the thread that called execute. doInBackground sends their ids
 * and states as two parallel comma-joined lists. onPostExecute flags each row only when the server
 * reports success.
 */
package com.quararex.cloudary.message;

import android.os.AsyncTask;

import com.quararex.cloudary.basetype.MessageInfo;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ItemResult;

final class SyncMessagesTask extends AsyncTask {
    protected final Object doInBackground(Object args[])
    {
        ItemResult result = null;
        StringBuilder ids = new StringBuilder("");
        StringBuilder status = new StringBuilder("");
        // With no pending rows no request is made and null is returned, so onPostExecute does
        // nothing.
        if(messages != null && messages.size() > 0)
        {
            for(int j = 0; j < messages.size(); j++)
            {
                ids.append((new StringBuilder(String.valueOf(((MessageInfo)messages.get(j)).msgId))).append(",").toString());
                status.append((new StringBuilder(String.valueOf(((MessageInfo)messages.get(j)).isRead))).append(",").toString());
            }

            // Trailing commas are cut. Example: rows 7 with state 1 and 9 with state 2 give "7,9"
            // and "1,2".
            String lIds = ids.substring(0, -1 + ids.length());
            String lStatus = status.substring(0, -1 + status.length());
            ArrayList requests = RequestFactory.updateMessageStatus(lIds, lStatus);
            result = ApiClient.getInstance().requestFlagResultAlt(requests);
        }
        return result;
    }

    protected final void onPostExecute(Object result)
    {
        ItemResult uploadResult = (ItemResult)result;
        super.onPostExecute(uploadResult);
        if(uploadResult != null && uploadResult.isSuccessful()){
            // Each row loaded in onPreExecute is marked by its msgid.
            for(int k = 0; k < messages.size(); k++)
            {
                MessageDao messageDao = MessageDao.getInstance();
                messageDao.markUploaded((MessageInfo)messages.get(k));
            }

        }
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        MessageDao messageDao = MessageDao.getInstance();
        messages = messageDao.loadUnuploaded();
    }

    final CloudaryMessageActivity activity;
    private ArrayList messages;

    private SyncMessagesTask(CloudaryMessageActivity messageActivity)
    {
        super();
        activity = messageActivity;
    }

    SyncMessagesTask(CloudaryMessageActivity messageActivity, byte unused)
    {
        this(messageActivity);
    }
}
