/*
 * Single-method hook that ShelfNotificationReceiver calls when no shelf entries remain.
 */
package com.quararex.cloudary.widget;

public interface RefreshCallback {
    void refresh();
}
