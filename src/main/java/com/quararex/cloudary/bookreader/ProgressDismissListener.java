/*
 * When the loading dialog is dismissed, flags the owning ProgressLoadTask as cancelled, which ends
 * its wait, and refreshes the activity's read progress.
 */
package com.quararex.cloudary.bookreader;

import android.content.DialogInterface;

final class ProgressDismissListener implements DialogInterface.OnDismissListener {
	final ProgressLoadTask task;

	ProgressDismissListener(ProgressLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		task.cancelled = true;
		task.activity.refreshReadProgress();
	}
}
