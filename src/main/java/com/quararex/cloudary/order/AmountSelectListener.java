/*
 * Handles a pick in the amount dialog. It closes the dialog, shows the chosen label after a prefix
 * on the amount button, and stores the option's value as pendingValue and the position as
 * amountIndex. It then reveals the input layout.
 */
package com.quararex.cloudary.order;

import android.content.DialogInterface;
import android.view.View;

import com.quararex.cloudary.R;

final class AmountSelectListener implements DialogInterface.OnClickListener {

    String[] items;
    AmountClickListener parent;

    AmountSelectListener (AmountClickListener parent, String[] items) {
        this.parent = parent;
        this.items = items;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss ();
        parent.activity.amountButton.setText (parent.activity.getString (R.string.recharge_recharge_amount)
            + items[which]);
        parent.activity.pendingValue = parent.adapter.getValue (which);
        parent.activity.amountIndex = which;
        parent.activity.inputLayout.setVisibility (View.VISIBLE);
    }
}
