/*
 * Flips the interval switch of the more-settings panel: it swaps the toggle image, stores the new
 * value under "interval" with a synchronous commit, and only then sends message 1037 to the reader
 * activity's handler.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

final class IntervalToggleListener
    implements View.OnClickListener
{

    IntervalToggleListener(BookReaderMoreSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view)
    {
        if(setting.intervalEnabled)
        {
            setting.intervalSwitch.setImageResource(R.drawable.icon_toggle_btn_off);
            setting.intervalEnabled = false;
        } else
        {
            setting.intervalSwitch.setImageResource(R.drawable.icon_toggle_btn_on);
            setting.intervalEnabled = true;
        }
        // commit returns after the write, so the stored value already matches intervalEnabled when
        // the message below is queued.
        setting.prefs.edit().putBoolean("interval", setting.intervalEnabled).commit();
        Message message = new Message();
        message.what = 1037;
        BookReaderActivity.messageHandler.sendMessage(message);
    }

    final BookReaderMoreSetting setting;
}
