/*
 * Runs an account register-or-bind call in the background for the login page and handles the
 * result on the UI thread. onPreExecute shows a loading dialog whose text depends on mobileLogin.
 * performLogin calls the page's helper with the account name and a RequestResult, which is later
 * included in failure reports. onPostExecute clears the page's busy, resume and privacy flags,
 * then branches on the response code. Success reports statistics, sends client info, calls
 * sendDownloadBroadcast, marks the user logged in and finishes the page; a failure reports
 * statistics and shows a toast.
 */
package com.quararex.cloudary;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.cloudary.basetype.JsonResponse;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.ErrorToastUtil;
import com.quararex.cloudary.util.Logger;

import unnamed.AppPrefs;
import unnamed.PfxManager;
import unnamed.RequestResult;
import unnamed.StatReporter;

final class LoginTask extends AsyncTask
{

    /**
     * page may be null. Then onPreExecute shows no dialog, and onPostExecute only resets the login
     * flags and dismisses the dialog.
     */
    public LoginTask(PageLogin loginPage, PageLogin attachedPage, String accountName)
    {
        login = loginPage;
        type = "default";
        page = attachedPage;
        account = accountName;
        request = new RequestResult();
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return performLogin();
    }

    @Override
    protected final void onCancelled()
    {
        Logger.getInstance();
        Logger.debug("PageLoginOA", "RegisterTask cancelled");
        if(page != null)
            login.dismissLoadingDialog();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        JsonResponse response = (JsonResponse)result;
        // These flags are reset before any branch, so another tap can start a login even when the
        // response is ignored.
        login.privacyOpened = false;
        login.resumeLogin = false;
        login.busy = false;
        if(page != null && response != null)
        {
            // For a mobile login, code 200007 skips result handling and opens code validation; the
            // getSdid check below does not run on this path.
            if(login.mobileLogin && response.code == 200007)
            {
                login.dismissLoadingDialog();
                PageLogin.startValidateCode(login);
            } else
            {
                if(error != null)
                {
                    ErrorToastUtil.showNetworkError(page, error);
                    error = null;
                } else
                {
                    switch(response.code)
                    {
                    case -10256314:
                        StatReporter.reportFailure((new StringBuilder(String.valueOf(request.toString()))).append(",").append(login.getString(R.string.login_mobile_code_error)).toString(), type, (new StringBuilder()).append(response.code).toString());
                        Toast.makeText(page, login.getString(R.string.login_mobile_code_error), Toast.LENGTH_SHORT).show();
                        break;

                    case 0:
                        StatReporter.reportSuccess("", type);
                        (new ClientInfoSendTask(login, 1)).execute(new Void[0]);
                        Toast.makeText(page, login.getString(R.string.toast_activate_sucess), Toast.LENGTH_LONG).show();
                        login.sendDownloadBroadcast(login.source);
                        CloudaryApplication.getAppContext();
                        AppPrefs.getInstance().markUserLoggedIn();
                        login.dismissLoadingDialog();
                        login.finish();
                        break;

                    default:
                        StatReporter.reportFailure((new StringBuilder(String.valueOf(request.toString()))).append(",").append(login.getString(R.string.toast_activate_failure)).toString(), type, (new StringBuilder()).append(response.code).toString());
                        String failureMessage;
                        if(response.getMessage() == null)
                            failureMessage = login.getString(R.string.toast_activate_failure);
                        else
                            failureMessage = response.getMessage();
                        Toast.makeText(page, failureMessage, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // After any other response, an empty UserAccount.getSdid() leads to
                // UserAccount.logout().
                if(TextUtils.isEmpty(UserAccount.getSdid()))
                    UserAccount.logout();
                if(page != null)
                    login.dismissLoadingDialog();
            }
        } else
        {
            login.dismissLoadingDialog();
        }
    }

    public final void setType(String newType)
    {
        type = newType;
    }

    @Override
    protected final void onPreExecute()
    {
        if(page != null)
        {
            String loadingText;
            if(!login.mobileLogin)
                loadingText = login.getString(R.string.login_snda_logining);
            else
                loadingText = login.getString(R.string.login_mobile_ing);
            login.showLoadingDialog(loadingText, (AsyncTask)null);
        }
    }

    private JsonResponse performLogin()
    {
        JsonResponse response;
        try
        {
            // fallbackSdid is taken from the page's account field, while the helper receives the
            // account name given to the constructor.
            PfxManager.fallbackSdid = login.account;
            response = login.helper.registerOrBind(account, request);
        }
        catch(Exception e)
        {
            Logger.getInstance();
            Logger.error("PageLoginOA", (new StringBuilder("mobile login error ")).append(e).toString());
            error = e;
            // An empty JsonResponse is returned rather than null, so onPostExecute reaches the
            // error toast and not the plain dismiss branch.
            response = new JsonResponse();
        }
        return response;
    }

    private Exception error;
    final PageLogin login;
    private String account;
    private RequestResult request;
    private String type;
    private PageLogin page;
}
