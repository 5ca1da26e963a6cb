/*
 * Click listener that sends every click to the activity's performSecondOrderAction, passing as the
 * argument the same activity it was built with.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class OrderSecondActionClickListener implements android.view.View.OnClickListener {

    final OrderMultiChapterActivity activity;

    OrderSecondActionClickListener(OrderMultiChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.performSecondOrderAction(activity);
    }
}
