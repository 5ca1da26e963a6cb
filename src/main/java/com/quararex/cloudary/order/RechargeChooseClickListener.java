/*
 * Click listener that opens the recharge-choice screen from the order activity; the new screen is
 * started as a plain activity with no result expected.
 */
package com.quararex.cloudary.order;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.PageRechargeChoose;

final class RechargeChooseClickListener implements android.view.View.OnClickListener {

    final OrderMultiChapterActivity activity;

    RechargeChooseClickListener(OrderMultiChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(activity, PageRechargeChoose.class));
    }
}
