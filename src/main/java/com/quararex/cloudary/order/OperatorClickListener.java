/*
 * Shows the activity's shared dialog builder as a single-choice list of the static operator names,
 * with operatorIndex preselected, and passes the pick to an OperatorSelectListener. Unlike the
 * amount dialog, this builder is reused across clicks.
 */
package com.quararex.cloudary.order;

import android.view.View;

/**
 * 运营商点击监听器
 */
final class OperatorClickListener implements View.OnClickListener {

    OperatorClickListener (MobileCardRechargeActivity act) {
        activity = act;
    }

    MobileCardRechargeActivity activity;

    @Override
    public final void onClick (View v) {
        activity.alertDialogBuilder.setSingleChoiceItems (
            MobileCardRechargeActivity.operatorNames, activity.operatorIndex,
            new OperatorSelectListener (OperatorClickListener.this));

        activity.alertDialogBuilder.create ().show ();
    }

}
