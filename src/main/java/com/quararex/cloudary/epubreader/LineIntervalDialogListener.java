/*
 * Opens a single-choice dialog of line intervals from 1 to 10, and LineIntervalItemListener
 * handles the pick.
 */
package com.quararex.cloudary.epubreader;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.R;

final class LineIntervalDialogListener implements View.OnClickListener {
    final EpubBookReaderMoreSetting setting;

    LineIntervalDialogListener(EpubBookReaderMoreSetting epubBookReaderMoreSetting) {
        setting = epubBookReaderMoreSetting;
    }

    @Override
    public void onClick(View v) {
        String[] linenest = new String[] {
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(setting.activity);
        // The preference holds a zero-based index, so the default of 4 pre-selects the item "5".
        builder.setSingleChoiceItems(linenest, EpubBookReaderActivity.getIntPref(setting.activity,
                "line_interval", 4), new LineIntervalItemListener(this));
        builder.setTitle(setting.activity.getString(R.string.more_setting_lineinterval));
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog alert = builder.create();
        // Cancel, or a tap outside the dialog, closes it with no change.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }
}
