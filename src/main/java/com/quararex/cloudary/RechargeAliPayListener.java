package com.quararex.cloudary;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.alipay.AliPayChargeAvtivity;
import com.quararex.cloudary.basetype.MessageItem;

final class RechargeAliPayListener implements android.view.View.OnClickListener {
    final PageRechargeChoose activity;

    final MessageItem item;

    RechargeAliPayListener(PageRechargeChoose activity, MessageItem item) {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Only when checkAvailable accepts the item does this start AliPayChargeAvtivity and close the
     * chooser. Otherwise the click does nothing.
     */
    public final void onClick(View view) {
        if (activity.checkAvailable(item)) {
            Intent intent = new Intent(activity, AliPayChargeAvtivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
