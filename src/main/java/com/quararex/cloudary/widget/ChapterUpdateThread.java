/*
 * Runs a subscribe or unsubscribe request for the book named by dialog.bookIds[0] and [1] off the
 * UI thread and reports back only through messages on dialog.handler. The what codes it sends (0,
 * -1, -2, -3) are those UpdateDialogHandler switches on. On success it saves or clears the update
 * reminder in ReaderSettings, then flips dialog.checked and dialog.activity.isSyncPending before
 * posting, so the handler sees the new state. Any other outcome posts an error code and leaves
 * that state unchanged.
 */
package com.quararex.cloudary.widget;

import android.os.Message;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.database.ReaderSettings;

import java.util.ArrayList;

import unnamed.ApiClient;
import unnamed.RequestFactory;
import unnamed.ServerException;

final class ChapterUpdateThread extends Thread {

    final BookReaderUpdateDialog dialog;
    final boolean subscribe;

    ChapterUpdateThread(BookReaderUpdateDialog subscribeDialog, boolean subscribe)
    {
        dialog = subscribeDialog;
        this.subscribe = subscribe;
    }

    @Override
    public final void run()
        {
            // The subscribe flag picks both the request builder here and the ApiClient call below,
            // so the two always agree.
            ArrayList chapterBatchUpdateRequests = null;
            if (subscribe)
            {
                chapterBatchUpdateRequests = RequestFactory.subscribeBook(dialog.bookIds[0], dialog.bookIds[1]);
            } else
            {
                chapterBatchUpdateRequests = RequestFactory.cancelSubscribe(dialog.bookIds[0], dialog.bookIds[1]);
            }
            try
            {
                int result = -1;
                if (subscribe)
                {
                    result = ApiClient.getInstance().requestChapterStateCode(chapterBatchUpdateRequests);
                } else
                {
                    result = ApiClient.getInstance().requestChapterState(chapterBatchUpdateRequests);
                }
                // A negative result sends -1. A non-negative result whose save fails also sends
                // -1.
                if (result >= 0)
                {
                    // 100001 posts -3 and returns before the reminder is saved.
                    if (result == 100001)
                    {
                        dialog.handler.sendEmptyMessage(-3);
                        return;
                    }
                    // Only 0 also starts the application's background task; other non-negative
                    // results still go on to save the reminder.
                    if (result == 0)
                        CloudaryApplication.getInstance().startBackgroundTask(true);
                    Book b = new Book();
                    // The key joins the two ids with an underscore, e.g. ids 12 and 345 give
                    // "12_345".
                    b.bookKey = (new StringBuilder(String.valueOf(dialog.bookIds[0]))).append("_").append(dialog.bookIds[1]).toString();
                    boolean saved = false;
                    if (subscribe)
                    {
                        ReaderSettings.getInstance();
                        saved = ReaderSettings.setUpdateReminder(b, UserAccount.getSdid());
                    } else {
                        ReaderSettings.getInstance();
                        saved = ReaderSettings.clearUpdateReminder(b, UserAccount.getSdid());
                    }
                    if (saved)
                    {
                        // State is changed before the message is sent, so the handler reads the
                        // updated checked value.
                        dialog.activity.isSyncPending = subscribe;
                        dialog.checked = !dialog.checked;
                        Message msg = new Message();
                        msg.what = 0;
                        // arg1 is 0 after subscribing and 1 after cancelling; the handler turns 1
                        // into true.
                        msg.arg1 = subscribe ? 0 : 1;
                        dialog.handler.sendMessage(msg);
                        return;
                    }
                    dialog.handler.sendEmptyMessage(-1);
                } else
                {
                    dialog.handler.sendEmptyMessage(-1);
                    return;
                }
            }
            catch (Exception e)
            {
                // A ServerException without "302" in its message sends -1. Any other
                // exception sends -1.
                if (e instanceof ServerException)
                {
                    // Only a ServerException whose message contains "302" posts -2.
                    if (e.getMessage().contains("302"))
                        dialog.handler.sendEmptyMessage(-2);
                    else
                        dialog.handler.sendEmptyMessage(-1);
                } else {
                    dialog.handler.sendEmptyMessage(-1);
                }
            }
            return;
        }
}
