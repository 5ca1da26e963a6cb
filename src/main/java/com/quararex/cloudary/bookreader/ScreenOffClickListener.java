/*
 * Shows a single-choice dialog of screen-off timeouts (one, two, five, ten, never) with the index
 * stored under "screenoff" preselected, or 0 when none is stored; ScreenOffSelectListener handles
 * the choice. The item order defines the index passed on, so reordering the labels changes what
 * stored values mean.
 */
package com.quararex.cloudary.bookreader;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.cloudary.R;

final class ScreenOffClickListener
    implements View.OnClickListener
{

    ScreenOffClickListener(BookReaderMoreSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(setting.activity);
        builder.setSingleChoiceItems(new String[] {
            setting.activity.getString(R.string.more_setting_one), setting.activity.getString(R.string.more_setting_two), setting.activity.getString(R.string.more_setting_five), setting.activity.getString(R.string.more_setting_ten), setting.activity.getString(R.string.more_setting_never)
        }, setting.prefs.getInt("screenoff", 0), new ScreenOffSelectListener(this));
        builder.setTitle(setting.activity.getString(R.string.more_setting_screenoff));
        builder.setNegativeButton(R.string.common_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    final BookReaderMoreSetting setting;
}
