/*
 * Applies a picked screen-off option by its zero-based index through the activity. It then
 * refreshes the settings panel's labels and closes the dialog.
 */
package com.quararex.cloudary.epubreader;

import android.content.DialogInterface;

final class ScreenOffItemListener implements DialogInterface.OnClickListener {
    final ScreenOffDialogListener parent;

    ScreenOffItemListener(ScreenOffDialogListener screenOffDialogListener) {
        parent = screenOffDialogListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.setting.activity.setScreenOff(which);
        parent.setting.updateSettingLabels();
        dialog.dismiss();
    }
};
