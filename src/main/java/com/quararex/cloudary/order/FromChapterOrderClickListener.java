/*
 * Bound to the confirm OK button; a click posts an order for the confirmed chapter count.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class FromChapterOrderClickListener implements View.OnClickListener {
    final FromCurrentChapterOrderView owner;
    FromChapterOrderClickListener(FromCurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        owner.submitOrder();
    }
}
