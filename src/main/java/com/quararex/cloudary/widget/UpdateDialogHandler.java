/*
 * Turns the what codes posted by ChapterUpdateThread into BookReaderUpdateDialog callbacks on this
 * handler's looper thread, which keeps UI work off the worker.
 */
package com.quararex.cloudary.widget;

import android.os.Handler;
import android.os.Message;

final class UpdateDialogHandler extends Handler {
    final BookReaderUpdateDialog dialog;

    UpdateDialogHandler(BookReaderUpdateDialog subscribeDialog)
    {
        dialog = subscribeDialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        // Unknown codes are ignored.
        default:
            break;

        case -2:
            BookReaderUpdateDialog.onNetworkError(dialog);
            break;

        case -1:
            BookReaderUpdateDialog.onServerError(dialog);
            break;

        case 0:
            // The arg1 of 1 is set after a cancellation, so true means unsubscribed.
            BookReaderUpdateDialog.onSubscribeFinished(dialog, msg.arg1 == 1);
            break;

        case -3:
            BookReaderUpdateDialog.onNoBook(dialog);
            break;
        }
    }
}
