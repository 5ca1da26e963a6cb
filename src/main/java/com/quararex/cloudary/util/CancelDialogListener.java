/*
 * Click handler that hands the dialog given at construction to
 * GiftCouponDialogs.neverRemindAndDismiss when its view is tapped.
 */
package com.quararex.cloudary.util;

import android.app.AlertDialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
    final AlertDialog dialog;

    CancelDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        GiftCouponDialogs.neverRemindAndDismiss(dialog);
    }
}
