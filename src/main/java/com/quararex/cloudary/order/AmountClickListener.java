/*
 * Opens the amount picker for the operator chosen on the activity. With no operator chosen yet it
 * shakes the operator button and stops. Otherwise it builds a new single-choice dialog of that
 * operator's amount labels, preselects the current amount index and passes picks to an
 * AmountSelectListener.
 */
package com.quararex.cloudary.order;

import android.app.AlertDialog;
import android.view.View;

final class AmountClickListener implements View.OnClickListener {
    MobileCardRechargeActivity activity;
    AmountOptions adapter;

    AmountClickListener (MobileCardRechargeActivity act, AmountOptions adap) {
        activity = act;
        adapter = adap;
    }

    @Override
    public final void onClick (View v) {
        // A negative operatorIndex means no operator has been picked, because the amount list
        // depends on it.
        if (activity.operatorIndex < 0) {
            activity.operatorsButton.startAnimation (activity.shakeAnimation);
            return;
        }

        activity.confirmDialogBuilder = new AlertDialog.Builder (activity);
        String[] labels = adapter.getLabels (activity.operatorIndex);

        activity.confirmDialogBuilder.setSingleChoiceItems (labels,
            activity.amountIndex, new AmountSelectListener (this, labels));
        activity.confirmDialogBuilder.create ().show ();
    }
}
