/*
 * Dialog button handler that clears the task's pausedByUser flag and sets its status to 5. The
 * activity reference is kept but not read here.
 */
package com.quararex.recommend.ui;

import android.content.DialogInterface;

import unnamed.DownloadTask;

final class DownloadCancelClickListener implements DialogInterface.OnClickListener {
	final DownloadActivity _activity;
	final DownloadTask task;

	DownloadCancelClickListener(final DownloadActivity activity, final DownloadTask task) {
		this._activity = activity;
		this.task = task;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		task.pausedByUser = false;
		task.status = 5;
	}

}
