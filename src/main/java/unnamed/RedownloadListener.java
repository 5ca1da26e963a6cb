/*
 * On any dialog button, finds the download task for the stored file path and deletes its file. It
 * then cancels the task's notification, attaches the callback, marks the task not resumable and
 * saves it through TaskScheduler. When no task matches the path, nothing happens.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;

import java.io.File;
import java.lang.ref.WeakReference;

import com.quararex.recommend.task.TaskScheduler;

final class RedownloadListener implements DialogInterface.OnClickListener {
	final String key;
	final Activity activity;
	final ResultCallback listener;

	RedownloadListener(String filePath, Activity activity,
			ResultCallback listener) {
		key = filePath;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		DownloadTask task = RecommendManager
				.getInstance().appInfoMap
				.findByPath(key);
		Activity activity = this.activity;
		ResultCallback listener = this.listener;
		if (task != null) {
			String path = task.filePath;
			File file = new File(path);
			// remove the damaged file before downloading again
			try {
				// An exception while deleting does not stop the reset steps below.
				try {
					file.delete();
				} catch (Exception e) {
					file.deleteOnExit();
				}
			} catch (Throwable t) {
				try {
					throw t;
				} catch (Exception ignored) {
				}
			}

			NotificationManager notificationManager = (NotificationManager) activity
					.getApplicationContext().getSystemService("notification");
			notificationManager.cancel(task.taskId);
			// The weak reference lets the task reach the callback without keeping it alive.
			task.callbackRef = new WeakReference(
					listener);
			task.resumable = false;
			TaskScheduler.getInstance().saveTaskState(
					task);
		}
	}
}
