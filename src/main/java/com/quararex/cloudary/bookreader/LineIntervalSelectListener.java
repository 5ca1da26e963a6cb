/*
 * Handles a pick in the line-interval dialog: the setting label shows index + 1, the dialog
 * closes, and message 1012 carries the zero-based index in arg1.
 */
package com.quararex.cloudary.bookreader;

import android.content.DialogInterface;
import android.os.Message;

final class LineIntervalSelectListener
    implements DialogInterface.OnClickListener
{

    LineIntervalSelectListener(LineIntervalClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // For example, choosing the third item gives i = 2, the label "3" and arg1 = 2.
        listener.setting.lineIntervalText.setText("" + (i + 1));
        dialoginterface.dismiss();
        Message message = new Message();
        message.what = 1012;
        message.arg1 = i;
        BookReaderActivity.messageHandler.sendMessage(message);
    }

    final LineIntervalClickListener listener;
}
