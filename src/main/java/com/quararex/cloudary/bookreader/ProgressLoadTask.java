/*
 * onPreExecute shows a loading dialog if the book length is still unknown and hooks
 * ProgressDismissListener to it. doInBackground then spins until fileLength becomes nonzero or the
 * task is cancelled. onPostExecute closes the dialog, seeks to the requested percentage and
 * redraws. The cancelled flag is the only state shared across threads: it is written on the UI
 * thread and read by the worker.
 */
package com.quararex.cloudary.bookreader;

import android.os.AsyncTask;

import com.quararex.cloudary.widget.BookReaderProgressDialog;

/**
 * Waits for the book length (fileLength) and then seeks to a percentage of it.
 */
public final class ProgressLoadTask extends AsyncTask {
	/**
	 * Volatile so the worker's wait loop sees writes made on the UI thread by cancelLoading or by
	 * the dialog's dismiss listener.
	 */
	volatile boolean cancelled;
	BookReaderActivity activity;

	ProgressLoadTask(BookReaderActivity activity) {
		this.activity = activity;
	}
	
    @Override
    protected final Object doInBackground(Object[] values) {
        Float[] values2 = (Float[]) values;
        // Wait until the book length is known or loading is cancelled
        while (0L == activity.getPageProvider().fileLength) {
            if (cancelled){
                break;
            }
        }
        // The percentage is returned even after a cancel; onPostExecute decides from fileLength
        // whether to use it.
        return values2[0];
    }
    
    @Override
    protected final void onPostExecute(Object object) {
        Float f = (Float) object;
        
        if(BookReaderProgressDialog.create(activity).isShowing())
            BookReaderProgressDialog.create(activity).dismiss();
        
        // A cancel with the length still unknown only closes the dialog, with no seek.
        if (activity.getPageProvider().fileLength > 0L) {
            // Percentage f is applied to fileLength minus 100. For example, fileLength 10100 and f 50
            // seek to 5000.
            activity.getPageProvider().onSeek((long)((activity.getPageProvider().fileLength - 100L) * (f.floatValue() / 100.0F)), false);
            // Redraws synchronously in the view group's current page mode so the seek shows at
            // once.
            activity.viewGroup.drawPageSync(activity.viewGroup.pageMode);
        }
    }
    
    @Override
    protected final void onProgressUpdate(Object[] values) {
    }

    public final void cancelLoading() {
        cancelled = true;
        // Sets the flag first so the wait loop ends, then cancels the provider's own load task.
        this.activity.getPageProvider().cancelLoadTask();
    }
    
    @Override
    protected final void onPreExecute() {
        // Cleared on each run so a flag left from an earlier run does not end the wait early.
        cancelled = false;
        if (0L == activity.getPageProvider().fileLength) {
            if (!BookReaderProgressDialog.create(activity).isShowing()) {
                 BookReaderProgressDialog.create(activity).setOnDismissListener(new ProgressDismissListener(this));
                 BookReaderProgressDialog.create(activity).showMessage("正在加载");
            }
        }
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }
}
