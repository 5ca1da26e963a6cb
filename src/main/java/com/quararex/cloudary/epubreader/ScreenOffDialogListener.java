/*
 * Opens a single-choice dialog with five screen-off timeout options and pre-selects the index
 * saved under "screenoff", or the first item when none is saved. ScreenOffItemListener handles the
 * pick, and Cancel or a tap outside leaves the setting unchanged.
 */
package com.quararex.cloudary.epubreader;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.R;

final class ScreenOffDialogListener implements View.OnClickListener {
    final EpubBookReaderMoreSetting setting;

    ScreenOffDialogListener(EpubBookReaderMoreSetting epubBookReaderMoreSetting) {
        setting = epubBookReaderMoreSetting;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(setting.activity);
        // The order matters: ScreenOffItemListener passes the chosen position, not the label, to
        // setScreenOff, so this order must match the stored index.
        String[] screenoff = new String[] {
                setting.activity.getString(R.string.more_setting_one),
                setting.activity.getString(R.string.more_setting_two),
                setting.activity.getString(R.string.more_setting_five),
                setting.activity.getString(R.string.more_setting_ten),
                setting.activity.getString(R.string.more_setting_never)
        };
        builder.setSingleChoiceItems(screenoff, setting.prefs.getInt("screenoff", 0),
                new ScreenOffItemListener(this));
        builder.setTitle(setting.activity.getString(R.string.more_setting_screenoff));
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
