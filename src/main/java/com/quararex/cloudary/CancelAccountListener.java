/*
 * Cancels the dialog whose button was clicked and takes no other action, so the dialog closes
 * without submitting anything.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class CancelAccountListener implements DialogInterface.OnClickListener {

    CancelAccountListener(PageAccountInfo account) {
        this.account = account;
    }

    private final PageAccountInfo account;

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
