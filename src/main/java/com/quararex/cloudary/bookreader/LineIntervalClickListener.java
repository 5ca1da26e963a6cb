/*
 * Opens a single-choice dialog of line intervals 1 to 10 with the stored "line_interval" index
 * preselected (4, the item "5", when none is stored); LineIntervalSelectListener handles the pick.
 */
package com.quararex.cloudary.bookreader;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.R;

final class LineIntervalClickListener
    implements View.OnClickListener
{

    LineIntervalClickListener(BookReaderMoreSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(setting.activity);
        // Indices are zero-based while the labels start at 1, and the select listener relies on
        // that offset. Cancel has no listener, so it only closes the dialog.
        builder.setSingleChoiceItems(new String[] {
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"
        }, BookReaderActivity.getPrefInt(setting.activity, "line_interval", 4), new LineIntervalSelectListener(this));
        builder.setTitle(setting.activity.getString(R.string.more_setting_lineinterval));
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    final BookReaderMoreSetting setting;
}
