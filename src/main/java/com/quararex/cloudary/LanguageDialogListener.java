/*
 * On click, shows a two-item single-choice dialog for the text script. It preselects readingMode -
 * 1 and passes the pick to LanguageChoiceListener. Cancel or a tap outside the dialog closes it
 * without saving anything.
 */
package com.quararex.cloudary;

import android.app.AlertDialog;
import android.view.View;

final class LanguageDialogListener implements View.OnClickListener {
    final PageSetting setting;

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(setting);
        builder.setSingleChoiceItems(new String[]{setting.getString(R.string.setting_jian), setting.getString(R.string.setting_fan)},
                CloudaryApplication.readingMode - 1, new LanguageChoiceListener(this));
        builder.setTitle(R.string.setting_jianfan);
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    LanguageDialogListener(final PageSetting setting) {
        this.setting = setting;
    }
}
