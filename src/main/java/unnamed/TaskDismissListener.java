/*
 * Cancels the given AsyncTask, with interruption, when its dialog is dismissed. A null task makes
 * the listener do nothing.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class TaskDismissListener implements DialogInterface.OnDismissListener {

    final TtsManager owner;

    final AsyncTask task;

    TaskDismissListener(final TtsManager owner, final AsyncTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (task != null) {
            task.cancel(true);
        }
    }
}
