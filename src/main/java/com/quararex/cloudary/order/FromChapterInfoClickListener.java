/*
 * Bound to the confirm cancel button when the layout has one; a click returns to the content view.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class FromChapterInfoClickListener implements View.OnClickListener {
    final FromCurrentChapterOrderView owner;
    FromChapterInfoClickListener(FromCurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        OrderMultiChapterActivity.showContent(owner.activity);
    }
}
