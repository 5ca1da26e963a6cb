package com.quararex.cloudary.widget;

import android.os.Message;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;

/**
 * Subscribes or unsubscribes the EPUB book's updates off the UI thread and reports through
 * dialog.handler: 0 done (arg1 1 after an unsubscribe), -1 server error, -2 network error.
 */
final class SubscribeThread extends Thread {

    final EpubReaderUpdateDialog dialog;
    final boolean subscribe;

    SubscribeThread(EpubReaderUpdateDialog updateDialog, boolean subscribe)
    {
        dialog = updateDialog;
        this.subscribe = subscribe;
    }

    @Override
    public final void run()
    {
        ArrayList request = subscribe
                ? RequestFactory.subscribeBook(dialog.parts[0], dialog.parts[1])
                : RequestFactory.cancelSubscribe(dialog.parts[0], dialog.parts[1]);
        try
        {
            int result = subscribe ? ApiClient.getInstance().requestChapterStateCode(request)
                    : ApiClient.getInstance().requestChapterState(request);
            if (result < 0)
            {
                dialog.handler.sendEmptyMessage(-1);
                return;
            }
            Book b = new Book();
            b.bookKey = dialog.parts[0] + "_" + dialog.parts[1];
            if (subscribe)
                ReaderSettings.setUpdateReminder(b, UserAccount.getSdid());
            else
                ReaderSettings.clearUpdateReminder(b, UserAccount.getSdid());
            dialog.privacyChecked = subscribe;
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = subscribe ? 0 : 1;
            dialog.handler.sendMessage(msg);
        }
        catch (Exception e)
        {
            dialog.handler.sendEmptyMessage(-2);
        }
    }
}
