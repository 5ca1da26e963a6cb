/*
 * Single-method callback handed to GiftCouponDialogs.dismissAndRun by the confirm-button listener.
 */
package com.quararex.cloudary.util;

public interface ActionCallback {
    void onAction();
}
