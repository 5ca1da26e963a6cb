/*
 * Dismiss listener holding a BaseFragmentActivity and an AsyncTask; on dismiss, a non-null
 * pendingTask is cancelled with mayInterruptIfRunning set to true.
 */
package com.quararex.cloudary.baseactivity;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class TaskCancelOnDismissListener implements DialogInterface.OnDismissListener {
	final BaseFragmentActivity fragmentActivity;
	final AsyncTask pendingTask;

	TaskCancelOnDismissListener(BaseFragmentActivity activity) {
		this.fragmentActivity = activity;
		pendingTask = null;
	}

	public final void onDismiss(DialogInterface dialog) {
		if (pendingTask != null) {
			pendingTask.cancel(true);
		}
	}
}
