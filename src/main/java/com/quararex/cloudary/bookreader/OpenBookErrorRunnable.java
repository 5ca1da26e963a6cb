/*
 * Posted by BookOpenTask when loading was cancelled: unless the activity is null or finishing, it
 * shows the open-error toast and finishes the reader.
 */
package com.quararex.cloudary.bookreader;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.UiUtil;

final class OpenBookErrorRunnable
    implements Runnable
{

    OpenBookErrorRunnable(BookOpenTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        if(task.activity != null && !task.activity.isFinishing())
        {
            UiUtil.showShortToast(task.activity, task.activity.getString(R.string.open_online_book_error));
            task.activity.finish();
        }
    }

    private final BookOpenTask task;
}
