/*
 * Bound to the confirm OK button in prepare; a click posts the one-chapter order the same way as
 * the first submit.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class CurrentChapterSubmitRetryClickListener implements View.OnClickListener {
    final CurrentChapterOrderView owner;
    CurrentChapterSubmitRetryClickListener(CurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        owner.submitOrder();
    }
}
