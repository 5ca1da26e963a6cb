/*
 * Handles the cancel button of the turn-off-push confirmation. It only dismisses the dialog and
 * leaves push settings as they are.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class PushCancelListener implements DialogInterface.OnClickListener {
    final PushToggleClickListener parent;

    PushCancelListener(PushToggleClickListener pushToggleClickListener) {
        this.parent = pushToggleClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
