/*
 * Raises manual brightness by 10 on the popup's seek bar, clamped to the bar's maximum, and sends
 * the level as message 1001, where ReaderMessageHandler applies it and saves it. It is skipped
 * while automatic brightness is on.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.bookreader.ReaderPreferences;

import unnamed.BookListManager;

final class BrightnessIncreaseListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;

    BrightnessIncreaseListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onClick(View v) {
        if (!ReaderPreferences.getInstance().isAutoBrightness()) {
            int brightness = reader.brightSeekBar.getProgress() + 10;
            // With a max of 100 and progress 95, the new value 105 is cut to 100.
            if (brightness > reader.brightSeekBar.getMax()) {
                brightness = reader.brightSeekBar.getMax();
            }
            reader.brightSeekBar.setProgress(brightness);
            Message msg = new Message();
            msg.what = 1001;
            // This uses the same mapping as the decrease button: the level is progress plus 30,
            // with a floor of 50 in isS1Mode.
            msg.arg1 = brightness + 30;
            if (BookListManager.getInstance(reader.activity).isS1Mode()) {
                int brighten = brightness + 30;
                if (brighten < 50) {
                    msg.arg1 = 50;
                }
            }
            reader.activity.handler.sendMessage(msg);
        }
    }
}
