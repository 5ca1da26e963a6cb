/*
 * Bound to the retry button after an incomplete order result; a click posts the same order again.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class FromChapterRetryClickListener implements View.OnClickListener {
    final FromCurrentChapterOrderView owner;
    FromChapterRetryClickListener(FromCurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        owner.submitOrder();
    }
}
