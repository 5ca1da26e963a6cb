/*
 * Logs the user out in the background behind a loading dialog, then clears the account page's
 * input fields. The background step cancels any running query task, resets the sync time and
 * rebuilds the native key store when it is not marked ok. It then clears the API token and logs
 * out, unbinding the device on a separate thread when logout succeeds. Finally it deletes the
 * database files, reports the logout when the login status is paused, and blanks the nickname.
 */
package com.quararex.cloudary;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.prilaria.core.NSAPI;

import java.io.IOException;

import unnamed.ApiRequest;
import unnamed.LoginStatus;
import unnamed.LogoutReportTask;
import unnamed.ReportRecord;
import unnamed.StatReporter2;

final class LogoutTask extends AsyncTask {
    final PageAccountInfo page;

    protected final Object doInBackground(Object[] params) {
        return logout();
    }

    protected final void onPostExecute(Object result) {
        if (TextUtils.isEmpty(page.accountInput.getText())) {
            page.accountInput.setText("");
        }
        if (page.passwordInput != null) {
            page.passwordInput.setText("");
        }
        page.dismissLoadingDialog();
    }

    private PageAccountInfo sourcePage;

    public LogoutTask(PageAccountInfo pageAccountInfo, PageAccountInfo page) {
        this.page = pageAccountInfo;
        sourcePage = page;
    }

    protected final void onPreExecute() {
        page.showLoadingDialog(page.getString(R.string.user_logout_ing), (AsyncTask) null);
    }

    private Void logout() {
        // The running query is cancelled with interrupt before any account state it uses is
        // cleared.
        if (page.queryTask != null) {
            page.queryTask.cancel(true);
            page.queryTask = null;
        }

        // This runs before logout, while getSdid still returns the logged-in account's id.
        com.quararex.cloudary.shelf.SyncTimePrefs.setSyncTime(com.quararex.cloudary.basetype.UserAccount.getSdid(), 0L);

        SharedPreferences prefs = CloudaryApplication.getCloudaryPrefs();
        PageAccountInfo currentPage = page;
        // Rebuild order: terminate the native layer, empty its config directory, clear stored keys
        // for the sdid and reset download status, then initialise it again with a fresh token and
        // mark the key base ok. The pref edits are committed only at the end.
        if (!unnamed.AppPrefs.getInstance().isKeyBaseOk()) {
            SharedPreferences.Editor editor = prefs.edit();
            NSAPI.NSAPI_TerminateWrapper();
            try {
                String path = "/data/data/com.quararex.cloudary/mconfig/";
                com.quararex.cloudary.util.DensityUtil.clearDirectory(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            editor.putBoolean("isconfigmodify", false);
            com.quararex.cloudary.database.ReaderSettings.getInstance().clearAllKeys2(com.quararex.cloudary.basetype.UserAccount.getSdid());
            com.quararex.cloudary.database.ReaderSettings.getInstance().resetDownloadStatus();
            editor.putBoolean("preference_clear_cryptkey", true);
            com.quararex.cloudary.util.Logger.getInstance();
            com.quararex.cloudary.util.Logger.debug("NSAPI", "NSAPI_InitWrapper called in PageAccountInfo");
            String token = com.quararex.cloudary.util.DensityUtil.getInitToken();
            String path = "/data/data/com.quararex.cloudary/mconfig/";
            NSAPI.NSAPI_InitWrapper(token, path);
            PageAccountInfo pageAccountInfo = page;
            unnamed.AppPrefs.getInstance().setKeyBaseOk(true);
            editor.commit();
        }

        // The id is read before logout, so the unbind thread still receives the old account's id.
        String deviceId = com.quararex.cloudary.basetype.UserAccount.getSdid();
        ApiRequest.setToken(null);
        boolean loggedOut = com.quararex.cloudary.basetype.UserAccount.logout();
        // logout is tried a second time if the first call returns false, and the device is unbound
        // only if one of the two calls succeeds.
        if (!loggedOut) {
            loggedOut = com.quararex.cloudary.basetype.UserAccount.logout();
        }
        if (loggedOut) {
            new AccountRecordThread(this, deviceId).start();
        }
        com.quararex.cloudary.database.DatabaseUtil.deleteDbFiles();

        currentPage = page;
        if (LoginStatus.isPaused()) {
            new LogoutReportTask(currentPage).execute(new String[0]);
            int loginType = -1;
            // loginType comes from the first check that matches (1, 2 or 3), else -1, and is sent
            // in the event 65 report.
            if (LoginStatus.isPhoneEmpty(currentPage)) {
                loginType = 1;
            } else if (LoginStatus.hasCachedSession(currentPage)) {
                loginType = 2;
            } else if (LoginStatus.hasCachedSessionId(currentPage)) {
                loginType = 3;
            }
            ReportRecord record = new ReportRecord(currentPage, 65, "0",
                    System.currentTimeMillis(), loginType, 0L, 0);
            new StatReporter2(currentPage, true).execute(new ReportRecord[] { record });
        }

        com.quararex.cloudary.basetype.UserAccount.setNickname("");
        return null;
    }

    /**
     * Cancelling dismisses the dialog here because onPostExecute does not run after a cancel.
     */
    protected final void onCancelled() {
        page.dismissLoadingDialog();
    }
}
