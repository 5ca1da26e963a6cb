/*
 * Cancels the dialog whose button was clicked and does nothing more, so the message dialog closes
 * without any further step.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class CancelMessageListener implements DialogInterface.OnClickListener {

    CancelMessageListener(PageAccountInfo route) {
        this.account = route;
    }

    private final PageAccountInfo account;

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
