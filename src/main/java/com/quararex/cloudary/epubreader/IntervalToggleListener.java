/*
 * Flips the interval setting on the more-settings panel and swaps the toggle icon. It then
 * persists the flag under "interval" and posts message 1003, whose handler calls
 * refreshPosition(false) on the book view.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

final class IntervalToggleListener implements View.OnClickListener {
    final EpubBookReaderMoreSetting setting;

    IntervalToggleListener(EpubBookReaderMoreSetting epubBookReaderMoreSetting) {
        setting = epubBookReaderMoreSetting;
    }

    @Override
    public void onClick(View v) {
        if (setting.intervalOn) {
            setting.intervalToggle.setImageResource(R.drawable.icon_toggle_btn_off);
            setting.intervalOn = false;
        } else {
            setting.intervalToggle.setImageResource(R.drawable.icon_toggle_btn_on);
            setting.intervalOn = true;
        }
        // commit writes synchronously, so the value is stored before the handler message is sent.
        setting.prefs.edit().putBoolean("interval", setting.intervalOn)
                .commit();
        Message msg = new Message();
        msg.what = 1003;
        setting.activity.handler.sendMessage(msg);
    }
}
