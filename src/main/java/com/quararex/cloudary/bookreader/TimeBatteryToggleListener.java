/*
 * Flips the time-and-battery switch of the more-settings panel: it swaps the toggle image, commits
 * the value under "timeandbuttery" and then sends message 1003 to the reader activity's handler.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

final class TimeBatteryToggleListener
    implements View.OnClickListener
{

    TimeBatteryToggleListener(BookReaderMoreSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view)
    {
        if(setting.timeEnabled)
        {
            setting.timeSwitch.setImageResource(R.drawable.icon_toggle_btn_off);
            setting.timeEnabled = false;
        } else
        {
            setting.timeSwitch.setImageResource(R.drawable.icon_toggle_btn_on);
            setting.timeEnabled = true;
        }
        // commit finishes writing before the message is queued, so the stored flag already matches
        // timeEnabled when 1003 is sent.
        setting.prefs.edit().putBoolean("timeandbuttery", setting.timeEnabled).commit();
        Message message = new Message();
        message.what = 1003;
        BookReaderActivity.messageHandler.sendMessage(message);
    }

    final BookReaderMoreSetting setting;
}
