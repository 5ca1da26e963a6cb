/*
 * Bound to the two-button OK button; only when the typed count validates are the input handed to
 * the activity and the price preview redrawn.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class FromChapterConfirmClickListener implements View.OnClickListener {
    final FromCurrentChapterOrderView owner;
    FromChapterConfirmClickListener(FromCurrentChapterOrderView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        boolean isValid = owner.validateAndSetCount();
        if(isValid) {
            owner.activity.bindEditText(owner.numberInput);
            owner.updatePreview();
        }
    }
}
