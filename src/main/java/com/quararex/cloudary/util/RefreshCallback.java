/*
 * Callback that signals completion, carrying no data.
 */
package com.quararex.cloudary.util;

public interface RefreshCallback {
    /**
     * Sole abstract method, so a lambda can implement this interface.
     */
    void onComplete();
}
