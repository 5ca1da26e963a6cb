/*
 * On click, shows a two-item single-choice dialog for how often to check versions. The stored
 * checkversionmode is preselected, and the pick is handed to CheckVersionChoiceListener.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.view.View;

final class CheckVersionDialogListener implements View.OnClickListener {
    final PageSetting setting;

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(setting);
        // When nothing is stored, the default index 1 preselects the every-day item. The item
        // order here must match the indices that the choice listener saves.
        builder.setSingleChoiceItems(new String[]{setting.getString(R.string.setting_checkversion_everystart), setting.getString(R.string.setting_checkversion_everyday)},
                setting.pushPrefs.getInt("checkversionmode", 1), new CheckVersionChoiceListener(this));
        builder.setTitle(R.string.setting_checkversionmode);
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    CheckVersionDialogListener(final PageSetting setting) {
        this.setting = setting;
    }
}
