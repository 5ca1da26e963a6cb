/*
 * Callbacks fired when a task starts and when it finishes.
 */
package unnamed;

import android.os.AsyncTask;

public interface TaskListener {
	void onStart();

	void onFinish(AsyncTask task, boolean success, Object result);
}
