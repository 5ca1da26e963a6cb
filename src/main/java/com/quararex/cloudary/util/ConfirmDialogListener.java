/*
 * Click handler that records request code 103 in the shared GiftCouponDialogs.pendingResult field,
 * then passes its dialog and callback to dismissAndRun.
 */
package com.quararex.cloudary.util;

import android.app.AlertDialog;
import android.view.View;

final class ConfirmDialogListener implements View.OnClickListener {
    final AlertDialog dialog;
    final ActionCallback callback;
    final int requestCode = 103;

    ConfirmDialogListener(AlertDialog dialog, ActionCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        // Set before the dismiss, so the shared field already holds the code when dismissAndRun
        // proceeds.
        GiftCouponDialogs.pendingResult = requestCode;
        GiftCouponDialogs.dismissAndRun(dialog, callback);
    }
}
