/*
 * Refreshes cached search keywords. The background step requests a tips list and splits the first
 * item's description on '#' into the layout's searchKeyWords. The main-thread step then writes
 * them to the layout's preferences as a count plus indexed entries.
 */
package com.quararex.cloudary.widget;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.PageResult;
import com.quararex.cloudary.basetype.CategoryInfo;

final class LoadKeysTask extends AsyncTask<Void, Void, Void> {
    final AnimationLayout layout;

    LoadKeysTask(AnimationLayout layout) {
        this.layout = layout;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        Void result = fetchKeys();
        return result;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Stores the count under KEYNUM and each word under KEYNUM plus its index, e.g. "a#b#c"
        // gives KEYNUM=3 and KEYNUM0 to KEYNUM2; older higher-index entries stay but fall outside
        // the stored count.
        SharedPreferences.Editor editor = layout.prefs.edit();
        int keynum = layout.searchKeyWords.length;
        editor.putInt("KEYNUM", keynum);
        for (int i = 0; i < keynum; i++) {
            editor.putString("KEYNUM" + i, layout.searchKeyWords[i]);
        }
        editor.commit();
    }

    private Void fetchKeys() {
        ArrayList apiPath = RequestFactory.getTipsList(9050);
        try {
            ApiClient apiClient = ApiClient.getInstance();
            PageResult arResult = apiClient.requestTips(apiPath);
            // An empty result or any exception leaves searchKeyWords as it was, so the previous
            // words are written again.
            if (arResult.getItems().size() != 0) {
                CategoryInfo tips = (CategoryInfo) arResult.getItems().get(0);
                String searchKeyvalues = tips.description;
                layout.searchKeyWords = searchKeyvalues.split("#");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
