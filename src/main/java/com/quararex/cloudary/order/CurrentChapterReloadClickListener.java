/*
 * Bound to the retry button in prepare, so a click reloads the order data for the current chapter.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class CurrentChapterReloadClickListener implements View.OnClickListener {
    final CurrentChapterOrderView owner;
    CurrentChapterReloadClickListener(CurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        owner.loadData();
    }
}
