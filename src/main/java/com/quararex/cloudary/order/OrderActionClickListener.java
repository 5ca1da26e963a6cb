/*
 * Click listener that sends every click to the activity's performOrderAction, passing as the
 * argument the same activity it was built with.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class OrderActionClickListener implements android.view.View.OnClickListener {

    final OrderMultiChapterActivity activity;

    OrderActionClickListener(OrderMultiChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.performOrderAction(activity);
    }

}
