package com.quararex.cloudary.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Delivers SubscribeThread results to the EPUB update dialog on the thread that created it.
 */
final class UpdateHandler extends Handler {
    final EpubReaderUpdateDialog dialog;

    UpdateHandler(EpubReaderUpdateDialog updateDialog)
    {
        dialog = updateDialog;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        default:
            break;

        case -2:
            EpubReaderUpdateDialog.onNetworkError(dialog);
            break;

        case -1:
            EpubReaderUpdateDialog.onServerError(dialog);
            break;

        case 0:
            // arg1 is 1 after an unsubscribe.
            EpubReaderUpdateDialog.onSubscribeFinished(dialog, msg.arg1 == 1);
            break;
        }
    }
}
