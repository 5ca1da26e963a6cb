/*
 * Sends the stored index as message 1010. ReaderMessageHandler treats it as the reading theme,
 * turns nightMode off and re-themes the menu and book view.
 */
package com.quararex.cloudary.epubreader;

import android.os.Message;
import android.view.View;

final class ChapterSelectListener implements View.OnClickListener {
    final EpubReaderMenuPopup reader;
    final int value;

    ChapterSelectListener(EpubReaderMenuPopup menuPopup, int chapterIndex) {
        reader = menuPopup;
        value = chapterIndex;
    }

    @Override
    public void onClick(View v) {
        // The click is ignored while the reader reports the book as unreadable.
        if (reader.reader.isReadable()) {
            Message msg = new Message();
            msg.what = 1010;
            msg.arg1 = value;
            reader.activity.handler.sendMessage(msg);
        }
    }
}
