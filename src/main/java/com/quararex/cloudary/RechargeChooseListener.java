package com.quararex.cloudary;

import android.view.View;

import com.quararex.cloudary.basetype.MessageItem;
import com.quararex.cloudary.util.RechargeHelper;

final class RechargeChooseListener implements android.view.View.OnClickListener {
    final PageRechargeChoose activity;

    final MessageItem item;

    RechargeChooseListener(PageRechargeChoose activity, MessageItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Only when checkAvailable accepts the item does this open the coupon recharge and close the
     * chooser. Otherwise the click does nothing.
     */
    public final void onClick(View view) {
        if (activity.checkAvailable(item)) {
            RechargeHelper.getInstance(activity).openRechargeCoupon();
            activity.finish();
        }
    }
}
