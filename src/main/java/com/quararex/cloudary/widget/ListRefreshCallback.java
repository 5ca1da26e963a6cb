package com.quararex.cloudary.widget;

import android.widget.ListView;

/**
 * On every refresh call, hands its list view and shelf view to ShelfNotificationView.addToList.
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
        ShelfNotificationView.addToList(listView, shelfView);
    }
}
