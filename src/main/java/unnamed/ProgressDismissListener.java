/*
 * Cancels the given AsyncTask with interruption when the dialog it is attached to is dismissed;
 * UpdateChecker attaches it to its version-checking progress dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class ProgressDismissListener implements
		DialogInterface.OnDismissListener {
	final UpdateChecker checker;
	final AsyncTask task;

	ProgressDismissListener(UpdateChecker updateChecker, AsyncTask task) {
		checker = updateChecker;
		this.task = task;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// The checker's own onPostExecute also dismisses the dialog, but by then the task has
		// finished, so cancel has no effect.
		if (task != null) {
			task.cancel(true);
		}
	}
}
