/*
 * Flips the page-animation switch on the settings panel and updates its icon. It then saves the
 * value as "pageanimation" and sends message 1052 with arg1 set to 1 or 0.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.R;

final class PageAnimationToggleListener implements View.OnClickListener {
    final EpubBookReaderMoreSetting setting;

    PageAnimationToggleListener(EpubBookReaderMoreSetting epubBookReaderMoreSetting) {
        setting = epubBookReaderMoreSetting;
    }

    @Override
    public void onClick(View v) {
        if (setting.pageAnimationOn) {
            setting.pageAnimationToggle.setImageResource(R.drawable.icon_toggle_btn_off);
            setting.pageAnimationOn = false;
        } else {
            setting.pageAnimationToggle.setImageResource(R.drawable.icon_toggle_btn_on);
            setting.pageAnimationOn = true;
        }
        // The value is saved before the message, so the stored setting already matches what the
        // handler receives.
        setting.prefs.edit()
                .putBoolean("pageanimation", setting.pageAnimationOn)
                .commit();
        Message msg = new Message();
        msg.what = 1052;
        // The handler enables page animation for any arg1 above 0.
        msg.arg1 = setting.pageAnimationOn ? 1 : 0;
        setting.activity.handler.sendMessage(msg);
    }
}
