/*
 * Routes colour-picker results to the reader. The picked colour is stored in savedBrightness when
 * isPaintBack is true and in initialBrightness otherwise, and message 1049 or 1050 follows.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;

import com.quararex.cloudary.widget.OnColorChangedListener;

final class MarginChangeListener implements OnColorChangedListener {
    final EpubReaderMenuPopup reader;

    MarginChangeListener(EpubReaderMenuPopup menuPopup) {
        reader = menuPopup;
    }

    @Override
    public void onColorChanged(int color, boolean isPaintBack) {
        if (reader.reader.isReadable()) {
            Message msg = new Message();
            if (isPaintBack) {
                reader.activity.savedBrightness = color;
                msg.what = 1049;
            } else {
                reader.activity.initialBrightness = color;
                msg.what = 1050;
            }
            // The handler stores arg1 999 as readTheme. Message 1049 then calls applyThemeColors,
            // and 1050 calls refreshPosition(false).
            msg.arg1 = 999;
            reader.activity.handler.sendMessage(msg);
        }
    }
}
