/*
 * Bound to the retry button in prepare; a click reloads the from-current-chapter order data.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class FromChapterReloadClickListener implements View.OnClickListener {
    final FromCurrentChapterOrderView owner;
    FromChapterReloadClickListener(FromCurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        owner.loadData();
    }
}
