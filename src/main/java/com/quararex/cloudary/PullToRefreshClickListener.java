/*
 * On click, starts a refresh and notifies the list view unless refreshState is already 4. Both
 * constructors store the same list view; the byte argument is ignored.
 */
package com.quararex.cloudary;

import android.view.View;

final class PullToRefreshClickListener implements View.OnClickListener {
    final PullToRefreshListView view;

    @Override
    public final void onClick(View v) {
        if (view.refreshState != 4) {
            view.startRefreshing();
            view.notifyRefresh();
        }
    }

    PullToRefreshClickListener(final PullToRefreshListView listView, final byte b) {
        this(listView);
    }

    PullToRefreshClickListener(final PullToRefreshListView listView) {
        this.view = listView;
    }
}
