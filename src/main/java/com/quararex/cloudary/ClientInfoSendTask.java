/*
 * Sends the request built by RequestFactory.keepAlive for a context and type, and records the
 * outcome in the canSendInfo flag of the Cloudary prefs. The task runs send on a background
 * thread, and send can also be called directly. The flag is first set to false and becomes true
 * only when the result is non-null, has a successful response and is itself successful. Any
 * exception is caught and ignored; if it is thrown before commit, the flag keeps its previous
 * value.
 */
package com.quararex.cloudary;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;
import unnamed.ParallelTask;

public final class ClientInfoSendTask extends ParallelTask {
    private int sendType;
    private Context context;

    @Override
    protected final Object doInBackground(final Object[] v) {
        return sendInfo();
    }

    @Override
    protected final void onPreExecute() {
    }

    public ClientInfoSendTask(final Context context, int type) {
        this.context = context;
        sendType = type;
    }

    private Void sendInfo() {
        send(context, sendType);
        return null;
    }

    @Override
    protected final void onCancelled() {
        Logger.getInstance();
        Logger.debug("SendClientInfoTask", "SendClientInfoTask onCancelled");
    }

    public static void send(final Context c, final int type) {
        // A null context returns at once without sending anything or touching the prefs.
        if (c == null) {
            return;
        }
        try {
            ArrayList params = RequestFactory.keepAlive(c, type);
            PageResult result = ApiClient.getInstance().requestRawResult(params);
            SharedPreferences.Editor editor = CloudaryApplication.getCloudaryPrefs().edit();
            editor.putBoolean("canSendInfo", false);
            if (result != null && result.hasSuccessfulResponse()) {
                if (result.isSuccessful()) {
                    Logger.getInstance();
                    Logger.debug("SendClientInfoTask", "SendClientInfoTask success" + type);
                    editor.putBoolean("canSendInfo", true);
                }
            }
            editor.commit();
        } catch (Exception e) {
        }
    }
}
