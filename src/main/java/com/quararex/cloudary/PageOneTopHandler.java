/*
 * Message callback for PageOneTop. Without a network it warns and returns at once; otherwise codes
 * 1 and 200 start a load and code 500 restarts from the first page.
 */
package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

import com.quararex.cloudary.util.NetworkUtil;

final class PageOneTopHandler implements Handler.Callback {
    final PageOneTop top;

    PageOneTopHandler(PageOneTop activity) {
        super();
        top = activity;

    }

    /**
     * Setting offset to 0 makes the task's increment request page 1, so TopListModel.addItems
     * clears the old items first. isFirstLoad takes the flag. startLoad does nothing if a load is
     * already running.
     */
    private void setLoadingState(boolean re) {
        if (re)
            top.offset = 0;
        top.isFirstLoad = re;
        top.dataHolder.startLoad(top);
    }

    public final boolean handleMessage(Message msg) {
        // A null item list gets a status message bound to the handler with code 1, while a present
        // list gets a short toast. No load starts in either case.
        if (!NetworkUtil.isNetworkAvailable(top)) {
            ArrayList items = top.dataHolder.getItems();
            if (items == null) {
                top.showStatus(top.getString(R.string.network_connection_error_please_check_settings),
                        top.messageHandler,
                        1);
            } else {
                Toast.makeText(
                        top,
                        top.getString(R.string.network_connection_error_please_check_settings),
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        switch (msg.what) {
            default:
                break;
            case 200:
            case 1:
                setLoadingState(false);
                break;
            case 500:
                setLoadingState(true);
                break;
        }
        return false;
    }
}
