/*
 * Handles the confirm button by starting a background deletion of the path shown in the
 * internal-cache dialog.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class ClearInternalCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearInternalCacheClickListener parent;
    final String path;

    ClearInternalCacheConfirmListener(ClearInternalCacheClickListener listener, String cachePath) {
        this.parent = listener;
        this.path = cachePath;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Passes true as the last argument, where the external-cache variant passes false.
        new DeleteDataTask(this.parent.setting, this.parent.setting, true).execute(new String[]{this.path});
    }
}
