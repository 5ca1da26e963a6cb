/*
 * Sets the BookOpenTask's cancelled flag, which the task reads only after loading to post the
 * error runnable instead of the success one.
 */
package com.quararex.cloudary.bookreader;

final class OpenBookCancelRunnable
    implements Runnable
{

    OpenBookCancelRunnable(BookOpenTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        task.cancelled = true;
    }

    private final BookOpenTask task;
}
