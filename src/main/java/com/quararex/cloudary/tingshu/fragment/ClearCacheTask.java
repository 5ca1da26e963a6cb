/*
 * Deletes the current book's downloads on a background thread while a progress dialog is shown.
 * onPreExecute shows the dialog on the UI thread, doInBackground does the deletion, and
 * onPostExecute closes the dialog, shows a toast and sends a broadcast with action "cloudary" and
 * notify type 1008 for other receivers.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;

import com.quararex.cloudary.R;
import com.quararex.cloudary.tingshu.player.PlayerCommands;
import com.quararex.cloudary.util.UiUtil;

final class ClearCacheTask extends AsyncTask
{

    public ClearCacheTask(TingshuSettingsFragment settingspagefragment, Context context)
    {
        
        super();
        this.fragment = settingspagefragment;
        progressDialog = new ProgressDialog(context);
        restartApp = false;
        progressDialog.setMessage(fragment.getString(R.string.common_waiting));
    }

    final TingshuSettingsFragment fragment;
    
    private ProgressDialog progressDialog;
    private boolean restartApp = false;

    @Override
    protected final Object doInBackground(Object params[])
    {

        // The result is always TRUE and onPostExecute does not read it.
        PlayerCommands.deleteBookDownloads(fragment.book.getBookKey(), true);
        return Boolean.valueOf(true);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        progressDialog.dismiss();
        UiUtil.showShortToast(fragment.application, fragment.getString(R.string.delete_cache_success_message));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Receivers pick this int out of the extras under "action_notify_type", as
        // TingshuErrorReceiver and TingshuReloadReceiver do for their own types.
        bundle.putInt("action_notify_type", 1008);
        intent.putExtras(bundle);
        intent.setAction("cloudary");
        fragment.application.sendBroadcast(intent);
        // When restartApp is set, the app's process is killed right after the broadcast goes out.
        if (restartApp)
        {
            Process.killProcess(Process.myPid());
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        progressDialog.show();
    }
}
