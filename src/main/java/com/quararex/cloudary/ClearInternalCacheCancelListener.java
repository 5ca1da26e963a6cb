/*
 * Handles the cancel button of the internal-cache confirmation dialog. It takes no action, because
 * an alert dialog closes itself when any of its buttons is pressed.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class ClearInternalCacheCancelListener implements DialogInterface.OnClickListener {
    final ClearInternalCacheClickListener parent;

    ClearInternalCacheCancelListener(ClearInternalCacheClickListener clearInternalCacheClickListener) {
        this.parent = clearInternalCacheClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
