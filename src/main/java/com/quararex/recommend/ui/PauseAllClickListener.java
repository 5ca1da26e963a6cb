/*
 * Pauses each download in RecommendManager's task list whose status is not excluded. For every
 * such task, it cancels the TaskQueue entry with the same taskId if one exists. It then sets
 * pausedByUser with status 3 and saves the task through the LocalStore.
 */
package com.quararex.recommend.ui;

import android.content.DialogInterface;

import unnamed.BaseTask;
import unnamed.DownloadTask;
import unnamed.LocalStore;
import unnamed.RecommendManager;
import unnamed.TaskList;
import unnamed.TaskQueue;

final class PauseAllClickListener implements DialogInterface.OnClickListener {

	final DownloadActivity _activity;

	PauseAllClickListener(final DownloadActivity activity) {
		this._activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		TaskList tasks = RecommendManager.getInstance().appInfoMap;
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask task = tasks.get(i);
			if (task == null) {
				continue;
			}
			// skip tasks in states 1, 2, 7 and 4
			if (task.status != 1 && task.status != 2
				&& task.status != 7 && task.status != 4) {
				if (task != null) {
					// Tasks are matched by taskId. A download with no queue entry is still marked
					// paused and saved.
					BaseTask baseTask = TaskQueue.getInstance().get(task.taskId);
					if (baseTask != null) {
						baseTask.cancelTask();
					}
					task.pausedByUser = true;
					task.status = 3;
					LocalStore downloadCallback = RecommendManager.getInstance().getDbHelper();
					// When no LocalStore is available, the status change stays in memory only.
					if (downloadCallback != null) {
						downloadCallback.updateTask(task);
					}
				}
			}
		}
	}
}
