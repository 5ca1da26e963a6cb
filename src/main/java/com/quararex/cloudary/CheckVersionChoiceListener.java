/*
 * Saves the option picked in the version-check dialog to pushPrefs, then closes the dialog.
 */
package com.quararex.cloudary;

import android.content.DialogInterface;

final class CheckVersionChoiceListener implements DialogInterface.OnClickListener {
    final CheckVersionDialogListener owner;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the item index, so 0 means every start and 1 means every day, following the
        // dialog's list order.
        owner.setting.pushPrefs.edit().putInt("checkversionmode", which).commit();
        dialog.dismiss();
    }

    CheckVersionChoiceListener(final CheckVersionDialogListener owner) {
        this.owner = owner;
    }
}
