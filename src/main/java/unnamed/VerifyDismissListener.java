/*
 * Cancels the MD5 check with interruption when its progress dialog is dismissed; the dismissal
 * triggered by the task's own onPostExecute comes after completion, so cancel has no effect there.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class VerifyDismissListener implements
		DialogInterface.OnDismissListener {
	final ApkVerifyTask verifyTask;
	final AsyncTask task;

	VerifyDismissListener(ApkVerifyTask apkVerifyTask, AsyncTask task) {
		verifyTask = apkVerifyTask;
		this.task = task;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		if (task != null) {
			task.cancel(true);
		}
	}
}
