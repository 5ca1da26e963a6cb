/*
 * Click handler that only dismisses the dialog given at construction, with no helper call or
 * callback.
 */
package com.quararex.cloudary.util;

import android.app.AlertDialog;
import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
    final AlertDialog dialog;

    CloseDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
