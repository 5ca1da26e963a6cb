/*
 * Flips the read-progress switch on the settings panel and updates its icon. It then saves the
 * value as "readprogress" and sends message 1051.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

final class ReadProgressToggleListener implements View.OnClickListener {
    final EpubBookReaderMoreSetting setting;

    ReadProgressToggleListener(EpubBookReaderMoreSetting epubBookReaderMoreSetting) {
        setting = epubBookReaderMoreSetting;
    }

    @Override
    public void onClick(View v) {
        if (setting.progressOn) {
            setting.progressToggle.setImageResource(R.drawable.icon_toggle_btn_off);
            setting.progressOn = false;
        } else {
            setting.progressToggle.setImageResource(R.drawable.icon_toggle_btn_on);
            setting.progressOn = true;
        }
        // commit finishes before the message is sent. The 1051 handler re-reads "readprogress" and
        // "timeandbuttery" from CloudaryApplication's default prefs and redraws the page.
        setting.prefs.edit().putBoolean("readprogress", setting.progressOn)
                .commit();
        Message msg = new Message();
        msg.what = 1051;
        setting.activity.handler.sendMessage(msg);
    }
}
