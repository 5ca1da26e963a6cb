/*
 * Logs when an upload starts and finishes. On success it wipes the stored stats first, then always
 * records the current time and the success flag, so clearAll cannot erase them.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

final class StatUploadCallback implements TaskListener {
	@Override
	public final void onStart() {
		Log.i(StatsUploader.tag, "onStart");
	}

	@Override
	public final void onFinish(AsyncTask task, boolean isSucess, Object result) {
		Log.i(StatsUploader.tag, "onFinished,isSuccess=" + isSucess + ",result=" + result);
		StatPreference.getInstance();
		if (isSucess) {
			StatPreference.clearAll();
		}
		StatPreference.setLastUploadTime(StatPreference.currentTimestamp());
		StatPreference.setUploadSuccess(isSucess);
	}
}
