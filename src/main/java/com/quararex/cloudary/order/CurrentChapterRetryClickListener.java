/*
 * Bound to the retry button only after an incomplete order result, so a click posts the
 * one-chapter order again.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class CurrentChapterRetryClickListener implements View.OnClickListener {
    final CurrentChapterOrderView owner;
    CurrentChapterRetryClickListener(CurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        owner.submitOrder();
    }
}
