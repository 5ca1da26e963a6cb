/*
 * Applies an operator pick and shows its name on the operator button. When the pick differs from
 * the current operator, it clears the amount choice, hides the input layout and drops
 * pendingValue, because the amount lists depend on the operator. It then stores the index and
 * closes the dialog.
 */
package com.quararex.cloudary.order;

import android.content.DialogInterface;
import android.view.View;

final class OperatorSelectListener implements
    DialogInterface.OnClickListener {

    OperatorClickListener parent;

    OperatorSelectListener (OperatorClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick (DialogInterface di, int which) {

        parent.activity.operatorsButton.setText (MobileCardRechargeActivity.operatorNames[which]);
        if (which != parent.activity.operatorIndex) {
            parent.activity.amountButton.setText ("");
            parent.activity.amountIndex = -1;
            parent.activity.inputLayout.setVisibility (View.GONE);
            parent.activity.pendingValue = null;
        }
        parent.activity.operatorIndex = which;
        di.dismiss ();
    }
}
