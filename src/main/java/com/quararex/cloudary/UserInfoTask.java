package com.quararex.cloudary;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.cloudary.basetype.UserAccount;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.ItemResult;
import unnamed.RequestFactory;

/**
 * Fetches the current user's info for PageUserInfo behind its progress dialog; on success the
 * account is saved and the page's fields are filled again.
 */
final class UserInfoTask extends AsyncTask {
    final PageUserInfo page;
    Exception error;

    UserInfoTask(PageUserInfo page) {
        this.page = page;
    }

    protected final void onPreExecute() {
        page.showProgressDialog(page.getString(R.string.user_info_is_querying));
    }

    protected final Object doInBackground(Object[] params) {
        ItemResult result = null;
        try {
            ArrayList request = RequestFactory.getUserInfo();
            result = ApiClient.getInstance().requestParsedResult(request);
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    protected final void onPostExecute(Object obj) {
        ItemResult result = (ItemResult) obj;
        page.hideProgressDialog();
        if (result != null && result.isSuccessful() && result.getItem() != null) {
            UserAccount.saveUser((UserAccount) result.getItem());
            page.showUserInfo();
        } else {
            Toast.makeText(page, R.string.user_info_get_failed, Toast.LENGTH_SHORT).show();
        }
    }

    protected final void onCancelled() {
        page.hideProgressDialog();
    }
}
