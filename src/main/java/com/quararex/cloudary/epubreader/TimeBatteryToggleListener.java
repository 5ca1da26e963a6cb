/*
 * Flips the time-and-battery switch on the settings panel and updates its icon. It saves the value
 * under "timeandbuttery" and sends message 1051, whose handler re-reads both status flags and
 * redraws the page.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

final class TimeBatteryToggleListener implements View.OnClickListener {
    final EpubBookReaderMoreSetting setting;

    TimeBatteryToggleListener(EpubBookReaderMoreSetting epubBookReaderMoreSetting) {
        setting = epubBookReaderMoreSetting;
    }

    @Override
    public void onClick(View v) {
        if (setting.timeOn) {
            setting.timeToggle.setImageResource(R.drawable.icon_toggle_btn_off);
            setting.timeOn = false;
        } else {
            setting.timeToggle.setImageResource(R.drawable.icon_toggle_btn_on);
            setting.timeOn = true;
        }
        // commit writes synchronously, so the value is stored before the handler runs.
        setting.prefs.edit().putBoolean("timeandbuttery", setting.timeOn)
                .commit();
        
        Message msg = new Message();
        msg.what = 1051;
        setting.activity.handler.sendMessage(msg);
    }
}
