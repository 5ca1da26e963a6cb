/*
 * Flips the page-animation switch of the more-settings panel: it swaps the toggle image, commits
 * the value under "pageanimation" and then sends message 1003 to the reader activity's handler.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

final class PageAnimationToggleListener
    implements View.OnClickListener
{

    PageAnimationToggleListener(BookReaderMoreSetting setting)
    {
        this.setting = setting;
    }

    @Override
    public final void onClick(View view)
    {
        if(setting.pageAnimEnabled)
        {
            setting.pageAnimSwitch.setImageResource(R.drawable.icon_toggle_btn_off);
            setting.pageAnimEnabled = false;
        } else
        {
            setting.pageAnimSwitch.setImageResource(R.drawable.icon_toggle_btn_on);
            setting.pageAnimEnabled = true;
        }
        // commit finishes writing before the message is queued, so the stored flag already matches
        // pageAnimEnabled when 1003 is sent.
        setting.prefs.edit().putBoolean("pageanimation", setting.pageAnimEnabled).commit();
        Message message = new Message();
        message.what = 1003;
        BookReaderActivity.messageHandler.sendMessage(message);
    }

    final BookReaderMoreSetting setting;
}
