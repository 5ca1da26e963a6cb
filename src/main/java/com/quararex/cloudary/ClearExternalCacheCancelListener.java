/*
 * Handles the cancel button of the external-cache confirmation dialog. It takes no action, because
 * an alert dialog closes itself when any of its buttons is pressed.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class ClearExternalCacheCancelListener implements DialogInterface.OnClickListener {
    final ClearExternalCacheClickListener parent;

    ClearExternalCacheCancelListener(ClearExternalCacheClickListener clearExternalCacheClickListener) {
        this.parent = clearExternalCacheClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
