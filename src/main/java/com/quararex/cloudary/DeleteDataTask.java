/*
 * Passes a path to DensityUtil.deleteDir on a background thread while a progress dialog is shown,
 * then reports the result on the UI thread. The first string given to execute is the path. It is
 * kept in path so that onPostExecute can format it into the finished toast, which is shown through
 * the PageSetting's application. When needRestartApp was true, the process is killed afterwards
 * whether or not the delete succeeded.
 */
package com.quararex.cloudary;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.UiUtil;

import java.io.IOException;

final class DeleteDataTask extends AsyncTask<String, Void, Boolean> {
    private boolean restartApp = false;
    private ProgressDialog progressDialog;
    private String path;
    final PageSetting setting;

    @Override
    protected final Boolean doInBackground(final String... params) {
        return deleteData(params);
    }

    private Boolean deleteData(String... paths) {
        Boolean valid = true;
        // paths must contain at least one element; an empty array throws here, before anything is
        // deleted.
        String secondParam = paths[0];
        this.path = secondParam;
        try {
            DensityUtil.deleteDir(secondParam);
        } catch (IOException e) {
            // A failed delete returns false, and onPostExecute then skips the finished toast.
            valid = false;
            e.printStackTrace();
        }
        return valid;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog.show();
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if (Boolean.TRUE.equals(result)) {
            UiUtil.showShortToast(setting.application, String.format(setting.getString(R.string.setting_del_finished), this.path));
        }
        // The process is killed only after the dialog is dismissed and any toast is issued.
        if (this.restartApp) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public DeleteDataTask(PageSetting setting, Context context, boolean needRestartApp) {
        this.setting = setting;
        this.progressDialog = new ProgressDialog(context);
        this.restartApp = needRestartApp;
        // The message is set once here, before onPreExecute shows the dialog.
        this.progressDialog.setMessage(setting.getString(R.string.common_waiting));
    }
}
