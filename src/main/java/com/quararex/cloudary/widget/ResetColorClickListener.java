/*
 * Cancel-button handler for the colour popup. It resets the picker, clears both pending colours to
 * -111 so that a later dismiss writes neither of them, and posts what 1010 with arg1 999 to the
 * active reader's handler. It does not close the popup.
 */
package com.quararex.cloudary.widget;

import android.os.Message;
import android.view.View;

import com.quararex.cloudary.bookreader.BookReaderActivity;

final class ResetColorClickListener implements View.OnClickListener {

    final ColorPickerPopup popup;

    ResetColorClickListener(ColorPickerPopup colorPickerPopup)
    {
        popup = colorPickerPopup;
    }

    @Override
    public final void onClick(View v)
    {
        popup.colorPicker.resetColors();
        Message msg = new Message();
        msg.what = 1010;
        msg.arg1 = 999;
        // The EPUB reader posts through its own instance handler, and the other reader through the
        // static BookReaderActivity.messageHandler.
        if (popup.epubActivity != null) {
            popup.epubActivity.savedBrightness = -111;
            popup.epubActivity.initialBrightness = -111;
            popup.epubActivity.handler.sendMessage(msg);
            return;
        }
        popup.activity.pendingChapterIndex = -111;
        popup.activity.pendingPageIndex = -111;
        BookReaderActivity.messageHandler.sendMessage(msg);
    }
}
