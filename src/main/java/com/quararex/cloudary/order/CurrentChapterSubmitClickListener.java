/*
 * Bound to the two-button OK button in prepare; a click saves the auto-pay choice and posts the
 * one-chapter order.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class CurrentChapterSubmitClickListener implements View.OnClickListener {
    final CurrentChapterOrderView owner;
    CurrentChapterSubmitClickListener(CurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        owner.submitOrder();
    }
}
