/*
 * Dialog button handler for the recharge chooser that only dismisses the dialog it was clicked in.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class RechargeDialogDismissListener implements DialogInterface.OnClickListener{

    final PageRechargeChoose activity;

    RechargeDialogDismissListener(PageRechargeChoose activity) {
        this.activity = activity;
    }
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
