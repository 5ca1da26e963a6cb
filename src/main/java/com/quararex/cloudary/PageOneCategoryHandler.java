/*
 * Message callback for PageOneCategory. It warns when the network is missing, then starts a load
 * through the page's retainedData for codes 1, 200 and 500.
 */
package com.quararex.cloudary;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.util.NetworkUtil;

final class PageOneCategoryHandler implements Handler.Callback {
    final PageOneCategory category;

    PageOneCategoryHandler(PageOneCategory category) {
        this.category = category;

    }

    /**
     * A value of true resets pageIndex to 0 before starting. In both cases loadingMore takes the
     * flag and startLoad is called.
     */
    private void setLoadingState(boolean isLoading) {
        if (isLoading) {
            category.pageIndex = 0;
        }
        category.loadingMore = isLoading;
        category.retainedData.startLoad(category);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // With no network, a null item list gets a status message bound to the handler with code
        // 1, while an existing list gets a short toast. The switch below runs in both cases.
        if (!NetworkUtil.isNetworkAvailable(category)) {
            if (category.retainedData.getItems() == null) {
                category.showStatus(category
                        .getString(R.string.network_connection_error_please_check_settings),
                        category.handler, 1);
            } else {
                Toast.makeText(category,
                        category.getString(R.string.network_connection_error_please_check_settings),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // Codes 1 and 200 start a load directly. Code 500 first resets pageIndex to 0.
        switch (msg.what) {
            case 1:
            case 200:
                setLoadingState(false);
                break;
            case 500:
                setLoadingState(true);
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage for this message.
        return false;
    }
}
