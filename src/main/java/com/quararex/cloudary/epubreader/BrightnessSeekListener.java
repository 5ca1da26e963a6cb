/*
 * Applies brightness live while the user drags the popup's brightness seek bar, using the same
 * progress-plus-30 mapping and the same isS1Mode floor of 50 as the step buttons.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;

import com.quararex.cloudary.bookreader.ReaderPreferences;
import com.quararex.cloudary.widget.MySeekBar;
import com.quararex.cloudary.widget.SeekListener;

import unnamed.BookListManager;

final class BrightnessSeekListener implements SeekListener {
    final EpubReaderMenuPopup reader;

    BrightnessSeekListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    /**
     * No work is needed when this bar is bound.
     */
    @Override
    public void onSeekBarBound(MySeekBar seekBar) {
    }

    @Override
    public void onPageSelected(int progress) {
        // A message is sent only during an active drag and only while manual brightness is in
        // effect. With auto brightness on, moving the bar changes nothing on screen.
        if (reader.brightSeekBar.isDragging()) {
            if(!ReaderPreferences.getInstance().isAutoBrightness()){
            Message msg = new Message();
            msg.what = 1001;
            msg.arg1 = progress + 30;
            if (BookListManager.getInstance(reader.activity).isS1Mode()) {
                int brighten = progress + 30;
                if (brighten < 50) {
                    msg.arg1 = 50;
                }
            }
            reader.activity.handler.sendMessage(msg);
            }
        }
    }
}
