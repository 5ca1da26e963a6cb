/*
 * Lets AsyncTask subclasses run at the same time instead of one after another, and offers a helper
 * that cancels a running task.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

/**
 * 使 AsyncTask 能够同时执行 多条任务
 */
public abstract class ParallelTask extends AsyncTask {

    @SuppressLint("NewApi")
    public final void executeParallel(Object... params) {
        // From API 11 on, plain execute runs tasks serially, so THREAD_POOL_EXECUTOR is named
        // explicitly; earlier versions already run execute on a pool.
        boolean isHc = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
        if (isHc) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

    public static void cancelTask(final AsyncTask task) {
        // Only a RUNNING task is cancelled; a PENDING or FINISHED one is left alone.
        if ((task != null) && (task.getStatus().equals(AsyncTask.Status.RUNNING))) {
            task.cancel(true);
        }
    }
}
