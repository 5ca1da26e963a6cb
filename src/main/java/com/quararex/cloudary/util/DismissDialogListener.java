/*
 * Click handler that forwards its dialog to GiftCouponDialogs.dismissDialog rather than calling
 * dismiss on it directly.
 */
package com.quararex.cloudary.util;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
    final AlertDialog dialog;

    DismissDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        GiftCouponDialogs.dismissDialog(dialog);
    }
}
