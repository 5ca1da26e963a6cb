/*
 * Runs on the UI thread at the start of BookOpenTask.run to show the reader's loading dialog, with
 * a key listener that cancels the task. It does nothing when the activity is null or finishing.
 * isUserPaused serves as the dialog-shown flag that OpenBookSuccessRunnable later checks before
 * dismissing.
 */
package com.quararex.cloudary.bookreader;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.widget.BookReaderDialog;

final class OpenBookDialogShowRunnable
    implements Runnable
{

    OpenBookDialogShowRunnable(BookOpenTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        if(task.activity != null && !task.activity.isFinishing())
        {
            String loadingText = task.activity.getResources().getString(R.string.common_loading);
            try
            {
                // The flag keeps the dialog from being shown twice; it is set only after
                // showWithMessage returns.
                if(!task.activity.isUserPaused)
                {
                    Logger.getInstance();
                    Logger.debug("BookReaderOpenBookAsyncTask", "dialog op = show");
                    task.activity.getReaderDialog().bindKeyListener(task.activity, task.activity.getReaderDialog(), new OpenBookCancelRunnable(task));
                    task.activity.getReaderDialog();
                    BookReaderDialog.showWithMessage(task.activity.getReaderDialog(), loadingText);
                    task.activity.isUserPaused = true;
                }
            }
            catch(Exception exception)
            {
                // A failure while showing clears the flag, so the success runnable will not try to
                // dismiss a dialog that never appeared.
                task.activity.isUserPaused = false;
                Logger.getInstance();
                Logger.debug("BookReaderOpenBookAsyncTask", "dialog error = " + exception);
            }
        }
    }

    private final BookOpenTask task;
}
