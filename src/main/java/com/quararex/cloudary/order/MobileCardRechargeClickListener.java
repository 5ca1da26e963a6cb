package com.quararex.cloudary.order;

import android.view.View;

import com.quararex.cloudary.basetype.UserAccount;

final class MobileCardRechargeClickListener implements
    View.OnClickListener {

    MobileCardRechargeClickListener (MobileCardRechargeActivity act) {
        activity = act;
    }

    MobileCardRechargeActivity activity;

    @Override
    public final void onClick (View v) {

        // Checks run in screen order. The first missing field shakes and nothing is sent. Only an
        // exactly empty string counts as missing.
        if (activity.operatorIndex < 0) {
            activity.operatorsButton.startAnimation (activity.shakeAnimation);
            return;
        }
        if (activity.pendingValue == null) {
            activity.amountButton.startAnimation (activity.shakeAnimation);
            return;
        }
        if (activity.cardEdit.getText ().toString ().equals ("")) {
            activity.cardEdit.startAnimation (activity.shakeAnimation);
            return;
        }
        if (activity.pwdEdit.getText ().toString ().equals ("")) {
            activity.pwdEdit.startAnimation (activity.shakeAnimation);
            return;
        }
        // pendingValue is the amount value chosen in AmountOptions, sent as the product code.
        new RechargeTask (activity,
            activity.cardEdit.getText ().toString (), activity.pwdEdit.getText ()
                .toString (), UserAccount.getSdid (), activity.pendingValue)
            .execute (new Void[0]);
    }
}
