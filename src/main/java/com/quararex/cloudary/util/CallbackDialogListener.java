/*
 * Click handler that passes its dialog and refresh callback to
 * GiftCouponDialogs.dismissAndRefresh; both are fixed at construction and kept for the listener's
 * lifetime.
 */
package com.quararex.cloudary.util;

import android.app.AlertDialog;
import android.view.View;

final class CallbackDialogListener implements View.OnClickListener {
    final AlertDialog dialog;
    final RefreshCallback callback;

    CallbackDialogListener(AlertDialog dialog, RefreshCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        GiftCouponDialogs.dismissAndRefresh(dialog, callback);
    }
}
