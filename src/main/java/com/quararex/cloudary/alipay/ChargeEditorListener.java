/*
 * Starts a charge when the keyboard's Go, Done or Send action fires while the amount field holds
 * text, and returns true to consume the event. Any other action, or an empty field, returns false
 * so the default handling goes on.
 */
package com.quararex.cloudary.alipay;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ChargeEditorListener implements TextView.OnEditorActionListener {
    final AliPayChargeAvtivity activity;

    ChargeEditorListener(AliPayChargeAvtivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if ((actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND)
                && !TextUtils.isEmpty(activity.amountInput.getText().toString())) {
            activity.bindEditText(activity.amountInput);
            activity.startCharge();
            return true;
        }
        return false;
    }

}
