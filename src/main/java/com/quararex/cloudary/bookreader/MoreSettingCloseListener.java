package com.quararex.cloudary.bookreader;

import android.view.View;

import com.quararex.cloudary.R;

final class MoreSettingCloseListener
    implements View.OnClickListener
{

    MoreSettingCloseListener(BookReaderMoreSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view)
    {
        // The exit animation starts before the view becomes GONE and before the activity is
        // told the settings are closed.
        setting.activity.startViewAnimation(setting, R.anim.right_out);
        setting.setVisibility(View.GONE);
        setting.activity.setRightAnimPending(false);
    }

    final BookReaderMoreSetting setting;
}
