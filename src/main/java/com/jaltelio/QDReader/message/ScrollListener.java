package com.jaltelio.QDReader.message;

/**
 * Told by MsgPullToRefreshListView when the list is pulled down to refresh, and when a finger goes
 * down on the list.
 */
public interface ScrollListener {
    void onRefreshBegin();

    default void onTouchDown() {
    }
}
