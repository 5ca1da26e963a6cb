/*
 * Logs when a task starts and finishes. Only when the task reports success, onFinish casts the
 * task to StatSendTask and calls sendBookIds, so the task must be of that type.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

final class ForwardingTaskCallback implements TaskListener {
	@Override
	public final void onStart() {
		Log.i(StatsUploader.tag, "onStart");
	}

	@Override
	public final void onFinish(AsyncTask task, boolean isSucess, Object result) {
		Log.i(StatsUploader.tag, "onFinished,isSuccess=" + isSucess + ",result=" + result);
		if (isSucess) {
			((StatSendTask) task).sendBookIds();
		}
	}
}
