/*
 * Stores the tapped sync-method index under "syncmethod", then closes the dialog.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class SyncMethodChoiceListener implements DialogInterface.OnClickListener {
    final SyncMethodClickListener parent;

    SyncMethodChoiceListener(SyncMethodClickListener syncMethodClickListener) {
        this.parent = syncMethodClickListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.parent.setting.pushPrefs.edit().putInt("syncmethod", which).commit();
        // A single-choice click does not close an alert dialog by itself, which is why the dialog
        // is dismissed explicitly.
        dialog.dismiss();
    }
}
