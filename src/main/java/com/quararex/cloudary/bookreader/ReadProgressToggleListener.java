/*
 * Flips the read-progress switch of the more-settings panel: it swaps the toggle image, commits
 * the value under "readprogress" and then sends message 1003 to the reader activity's handler.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

final class ReadProgressToggleListener
    implements View.OnClickListener
{

    ReadProgressToggleListener(BookReaderMoreSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view)
    {
        if(setting.progressEnabled)
        {
            setting.progressSwitch.setImageResource(R.drawable.icon_toggle_btn_off);
            setting.progressEnabled = false;
        } else
        {
            setting.progressSwitch.setImageResource(R.drawable.icon_toggle_btn_on);
            setting.progressEnabled = true;
        }
        // commit finishes writing before the message is queued, so the stored flag already matches
        // progressEnabled when 1003 is sent.
        setting.prefs.edit().putBoolean("readprogress", setting.progressEnabled).commit();
        Message message = new Message();
        message.what = 1003;
        BookReaderActivity.messageHandler.sendMessage(message);
    }

    final BookReaderMoreSetting setting;
}
