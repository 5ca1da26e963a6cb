/*
 * Click handler that dismisses its dialog, then shows a message dialog on the given activity with
 * the gift-coupon congratulation text.
 */
package com.quararex.cloudary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.quararex.cloudary.R;

final class CouponReceiveListener implements View.OnClickListener {
    final AlertDialog dialog;
    final Activity activity;
    final Context context;

    CouponReceiveListener(AlertDialog dialog, Activity activity, Context context) {
        this.dialog = dialog;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // The context serves only for the string lookup; the activity hosts the new dialog.
        UiUtil.showMessageDialog(activity, context.getString(R.string.gift_coupon_receive_congrates));
    }
}
