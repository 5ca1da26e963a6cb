/*
 * Handles the confirm button by starting a background deletion of the path shown in the
 * external-cache dialog.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class ClearExternalCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearExternalCacheClickListener parent;
    final String path;

    ClearExternalCacheConfirmListener(ClearExternalCacheClickListener listener, String cachePath) {
        this.parent = listener;
        this.path = cachePath;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Passes false as the last argument, where the internal-cache variant passes true.
        new DeleteDataTask(this.parent.setting, this.parent.setting, false).execute(new String[]{this.path});
    }
}
