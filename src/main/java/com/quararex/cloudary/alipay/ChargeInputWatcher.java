/*
 * Hides the activity's error banner before each change to the amount field, so a message from an
 * earlier failed charge goes away as soon as the user edits the amount; the other two callbacks do
 * nothing.
 */
package com.quararex.cloudary.alipay;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ChargeInputWatcher implements TextWatcher {
    final AliPayChargeAvtivity activity;

    ChargeInputWatcher(AliPayChargeAvtivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        activity.errorTipsView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

}
