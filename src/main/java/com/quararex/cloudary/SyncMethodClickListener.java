/*
 * Shows a single-choice dialog of three sync methods. The stored method is preselected, and the
 * choice listener saves the new choice and closes the dialog.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.view.View;

final class SyncMethodClickListener implements View.OnClickListener {
    final PageSetting setting;

    SyncMethodClickListener(PageSetting pageSetting) {
        this.setting = pageSetting;
    }

    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.setting);
        String[] choices = new String[]{this.setting.getString(R.string.setting_sync_method_all), this.setting.getString(R.string.setting_sync_method_only_downed), this.setting.getString(R.string.shelf_item_syncupdate)};
        int curSyncMethod = 0;
        // A stored 3 preselects the third entry, index 2. Any other stored value is used directly
        // as the index, with 0 when nothing is stored.
        if (this.setting.pushPrefs.getInt("syncmethod", 0) != 3) {
            curSyncMethod = this.setting.pushPrefs.getInt("syncmethod", 0);
        } else {
            curSyncMethod = 2;
        }
        builder.setSingleChoiceItems(choices, curSyncMethod, new SyncMethodChoiceListener(this));
        builder.setTitle(R.string.setting_sync_method);
        // The cancel button has no listener and only closes the dialog.
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
