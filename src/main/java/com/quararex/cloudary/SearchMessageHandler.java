/*
 * Handles messages for the search page's result handler. Without network it shows a connection
 * tip. Codes 200 and 500 both rerun the search with the current keyword.
 */
package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.cloudary.util.NetworkUtil;

final class SearchMessageHandler implements Handler.Callback {
    final PageSearch search;

    SearchMessageHandler(PageSearch search) {
        this.search = search;
    }

    public final boolean handleMessage(Message message) {
        if (!NetworkUtil.isNetworkAvailable(this.search)) {
            this.search.showDataTip(this.search.getString(R.string.network_connection_error_please_check_settings), this.search.resultHandler, 1);
        } else {
            switch (message.what) {
                case 200:
                case 500:
                    this.search.resultList.setVisibility(View.VISIBLE);
                    // PageSearch.page is not reset here, so this run requests the page after the
                    // current one.
                    PageSearch.listController.startSearch(this.search, 0);
                    PageSearch.searchType = 0;
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the Handler's own handleMessage run too.
        return false;
    }
}
