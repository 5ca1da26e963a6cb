/*
 * Lowers manual reading brightness by a step of 10 on the popup's brightness seek bar and posts
 * the new level to the activity handler as message 1001. It does nothing while automatic
 * brightness is on.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.bookreader.ReaderPreferences;

import unnamed.BookListManager;

final class BrightnessDecreaseListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;

    BrightnessDecreaseListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onClick(View v) {
        if (!ReaderPreferences.getInstance().isAutoBrightness()) {
            int brightness = reader.brightSeekBar.getProgress() - 10;
            // The value is clamped at the bottom, e.g. progress 7 gives -3, which is stored as 0.
            if (brightness < 0) {
                brightness = 0;
            }
            reader.brightSeekBar.setProgress(brightness);
            Message msg = new Message();
            msg.what = 1001;
            // The window level is progress plus 30, so 0 maps to 30. In isS1Mode anything below 50
            // is raised to 50, e.g. progress 10 gives 40 and then 50.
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
