/*
 * Completes a BookOpenTask on the UI thread. A typeCode-0 book with no chapters gets a no-chapter
 * toast and the activity finishes. Otherwise it clears needsRefresh, dismisses the loading dialog
 * if it was marked shown, sends message 1003, and for online requests reloads the chapter list and
 * sends 1046 after 50 ms.
 */
package com.quararex.cloudary.bookreader;

import android.os.Message;
import android.widget.Toast;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class OpenBookSuccessRunnable
    implements Runnable
{

    OpenBookSuccessRunnable(BookOpenTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        // task.chapters is read directly, so BookOpenTask must have set it to a list before
        // posting this runnable.
        if(task.activity != null && !task.activity.isFinishing())
            if(task.chapters.size() <= 0 && task.book.typeCode == 0)
            {
                Toast.makeText(task.activity, task.activity.getString(R.string.toast_book_read_no_chapter), Toast.LENGTH_SHORT).show();
                task.activity.finish();
            } else
            {
                task.activity.needsRefresh = false;
                try
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderOpenBookAsyncTask", "dialog op = dismiss");
                    // Clearing the flag after dismissing lets the next open show the dialog again.
                    if(task.activity.isUserPaused)
                    {
                        task.activity.getReaderDialog().dismiss();
                        task.activity.isUserPaused = false;
                    }
                }
                catch(Exception exception)
                {
                    // A dismiss failure still clears the flag and is only logged, so the messages
                    // below are still sent.
                    task.activity.isUserPaused = false;
                    Logger.getInstance();
                    Logger.debug("BookReaderOpenBookAsyncTask", "dialog error = " + exception);
                }
                Message message = new Message();
                message.what = 1003;
                BookReaderActivity.messageHandler.sendMessage(message);
                if(task.activity.isRequestedOnline)
                {
                    task.activity.viewGroup.chapterView.loadChapters();
                    Message message1 = new Message();
                    message1.what = 1046;
                    // The 50 ms delay queues 1046 behind 1003, which was sent without delay.
                    BookReaderActivity.messageHandler.sendMessageDelayed(message1, 50L);
                }
                // Touches and the menu are enabled last, after the dialog and refresh messages.
                task.activity.isMenuEnabled = true;
            }
    }

    private final BookOpenTask task;
}
