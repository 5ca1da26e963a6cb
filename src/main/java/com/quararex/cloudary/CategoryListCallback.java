package com.quararex.cloudary;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.PageResult;
import unnamed.RequestFactory;

/**
 * Handler callback of PageCategoryList: message 1 (first load) and 500 (update) fetch the
 * categories with their top books and show them. A failed fetch stores an empty list, on which
 * the page closes.
 */
final class CategoryListCallback implements Handler.Callback {
    final PageCategoryList page;

    CategoryListCallback(PageCategoryList page) {
        this.page = page;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1 && msg.what != 500) {
            return false;
        }
        page.startLoading();
        new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected ArrayList doInBackground(Void... params) {
                try {
                    PageResult result = ApiClient.getInstance().requestCategories(RequestFactory.getCategoryWithNtop(1));
                    if (result != null && result.hasItemList()) {
                        return result.getItems();
                    }
                } catch (Exception e) {
                }
                return new ArrayList();
            }

            @Override
            protected void onPostExecute(ArrayList categories) {
                page.stopLoading();
                page.dataHolder.setItems(categories);
                if (categories.size() == 0) {
                    page.finish();
                    return;
                }
                page.initListView();
            }
        }.execute();
        return true;
    }
}
