/*
 * Handles the confirm button of the turn-off-push dialog. It turns push off through the settings
 * page, then dismisses the dialog.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class PushConfirmListener implements DialogInterface.OnClickListener {
    final PushToggleClickListener parent;

    PushConfirmListener(PushToggleClickListener pushToggleClickListener) {
        this.parent = pushToggleClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.parent.setting.turnOffPush();
        dialog.dismiss();
    }
}
