/*
 * Runs the account login in the background with a loading dialog and turns the server response
 * into toasts, statistics and page state. login passes the stored account and password to the
 * page's progress helper; an exception becomes an empty response plus a saved error. onPostExecute
 * first clears the page's pending flags. It then sends a mobile login answered with code 200007 to
 * the validation-code screen, shows a network error, or branches on the response code.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.cloudary.basetype.JsonResponse;

import unnamed.OpenApi;

final class MobileLoginTask extends AsyncTask {
    final PageAccountInfo page;

    protected final Object doInBackground(Object[] params) {
        return login();
    }

    protected final void onPostExecute(Object result) {
        JsonResponse response = (JsonResponse) result;
        // The three flags are reset before any branch, so they clear even when context is null or
        // the login failed.
        page.privacyPending = false;
        page.loginPending = false;
        page.loggingIn = false;

        // login() always returns a response object, so this branch is taken only when no context
        // was given, and the dialog is then dismissed with no feedback.
        if (context == null || response == null) {
            page.dismissLoadingDialog();
        } else if (page.mobileLogin && response.code == 200007) {
            page.dismissLoadingDialog();
            PageAccountInfo.openValidateCode(page);
        } else {
            // A caught exception is shown as a network error, and the response code is not
            // examined.
            if (error != null) {
                com.quararex.cloudary.util.ErrorToastUtil.showNetworkError(context, error);
                error = null;
            } else {
                switch (response.code) {
                    // This code is reported with the request text and the code-error string, then
                    // shown as a short toast.
                    case -10256314:
                        unnamed.StatReporter.reportFailure(request.toString() + ","
                                + page.getString(R.string.login_mobile_code_error),
                                source, "" + response.code);
                        Toast.makeText(context, page.getString(R.string.login_mobile_code_error), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 0:
                        // Code 0 with the sdid still "guest" counts as a failure: the account is
                        // logged out again and a fixed message is reported.
                        if (com.quararex.cloudary.basetype.UserAccount.getSdid().equals("guest")) {
                            com.quararex.cloudary.basetype.UserAccount.logout();
                            Toast.makeText(context, page.getString(R.string.toast_activate_failure), Toast.LENGTH_SHORT)
                                    .show();
                            unnamed.StatReporter.reportFailure("server return sdid is null",
                                    source, "" + response.code);
                        } else {
                            // Otherwise the login succeeded: client info is sent, a download
                            // broadcast goes out for the page's source, and the user is marked
                            // logged in.
                            unnamed.StatReporter.reportSuccess("", source);
                            new ClientInfoSendTask(page, 1).execute(new Void[0]);
                            Toast.makeText(context, page.getString(R.string.toast_activate_sucess), Toast.LENGTH_LONG)
                                    .show();
                            page.sendDownloadBroadcast(page.source);
                            page.dismissLoadingDialog();
                            CloudaryApplication.getAppContext();
                            unnamed.AppPrefs.getInstance().markUserLoggedIn();
                        }
                        break;
                    default:
                        if (response.getMessage() != null) {
                            unnamed.StatReporter.reportFailure(request.toString() + ","
                                    + response.code + "," + response.getMessage(),
                                    source, "" + response.code);
                        } else {
                            unnamed.StatReporter.reportFailure(request.toString() + ","
                                    + page.getString(R.string.toast_activate_failure),
                                    source, "" + response.code);
                        }

                        // The feedback call passes -10256309 when the code is 200021 and -1 for
                        // every other code.
                        OpenApi.loginFeedBack(page, false, response.code == 200021 ? -10256309 : -1, null);

                        // The toast prefers the server's message and falls back to the localized
                        // failure text when the message is null.
                        Toast.makeText(
                                context,
                                response.getMessage() == null ? page.getString(R.string.toast_activate_failure)
                                        : response.getMessage(),
                                Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // This runs after both the error toast and every switch case, so the dialog closes
            // whichever path was taken.
            if (context != null) {
                page.dismissLoadingDialog();
            }
        }
    }
    private unnamed.RequestResult request;
    private PageAccountInfo context;
    private String account;
    private String password;
    private Exception error;
    /**
     * Tags every stat report. It keeps "default" unless setSource is called before onPostExecute
     * runs.
     */
    private String source = "default";

    public MobileLoginTask(PageAccountInfo pageAccountInfo, PageAccountInfo page,
            String username, String pwd) {
        this.page = pageAccountInfo;
        context = page;
        account = username;
        password = pwd;
        // request is passed to registerOrBind, and its toString goes into the failure reports.
        request = new unnamed.RequestResult();

    }

    public final void setSource(String source) {
        this.source = source;
    }

    protected final void onPreExecute() {
        if (context != null) {
            String message = page.mobileLogin ? page.getString(R.string.login_mobile_ing)
                    : page.getString(R.string.login_snda_logining);
            page.showLoadingDialog(message, (AsyncTask) null);
        }
    }

    private JsonResponse login() {
        JsonResponse response;
        try {
            // The page's account is set as the fallback sdid before the login call, on the
            // background thread.
            unnamed.PfxManager.fallbackSdid = page.account;
            response = page.progressHelper.registerOrBind(account, request);
        } catch (Exception e) {
            com.quararex.cloudary.util.Logger.getInstance();
            com.quararex.cloudary.util.Logger.error("PageLoginOA", "mobile login error " + e);
            error = e;
            response = new JsonResponse();
        }
        return response;
    }

    protected final void onCancelled() {
        com.quararex.cloudary.util.Logger.getInstance();
        com.quararex.cloudary.util.Logger.debug("PageLoginOA", "RegisterTask cancelled");
        // Cancelling dismisses the dialog here because onPostExecute does not run after a cancel.
        if (context != null) {
            page.dismissLoadingDialog();
        }
    }

}
