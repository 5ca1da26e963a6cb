package com.jaltelio.QDReader.message;

/**
 * Told by MsgPullToRefreshListView when a finger goes down on the list.
 */
public interface ScrollListener {
    void onTouchDown();
}
