/*
 * Dialog button handler that sets the task's pausedByUser flag and sets status 3.
 * PauseAllClickListener writes the same pair for each task it pauses.
 */
package com.quararex.recommend.ui;

import android.content.DialogInterface;

import unnamed.DownloadTask;

final class DownloadResumeClickListener implements DialogInterface.OnClickListener {
	final DownloadActivity _activity;
	final DownloadTask task;

	DownloadResumeClickListener(final DownloadActivity activity, final DownloadTask task) {
		this._activity = activity;
		this.task = task;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		task.pausedByUser = true;
		task.status = 3;
	}

}
