package com.quararex.cloudary.widget;

import android.widget.ListView;

/**
 * On every refresh call, takes the shelf notification header out of its list view.
 */
final class ListRefreshCallback implements RefreshCallback {
    final ListView listView;
    final ShelfNotificationView shelfView;

    ListRefreshCallback(ListView listView, ShelfNotificationView shelfView) {
        this.listView = listView;
        this.shelfView = shelfView;
    }

    @Override
    public final void refresh() {
        listView.removeHeaderView(shelfView);
    }
}
