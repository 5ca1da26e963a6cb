/*
 * Background task that builds a stats payload for a list of book ids, encrypts it, posts it as the
 * form field data, and reports whether the reply contains success. doInBackground runs off the
 * main thread and returns the raw reply or null; onPostExecute then decides success and notifies
 * the listeners. sendBookIds only removes each id's key from StatPreference.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;

final class StatSendTask extends ParallelTask {
	private TaskListener listener;
	private boolean reportEnabled = true;
	private TaskListener callback = null;
	private ArrayList bookIds;

	public StatSendTask(ArrayList bookids) {
		this.bookIds = bookids;
	}

	public final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Object response = null;
		final String resultJson = StatsUploader.buildPayload(bookIds);
		// A null at any step, or a server or IO error, leaves the result null, which onPostExecute
		// treats as failure.
		if (resultJson != null) {
			String encryptedJson = StatsUploader.encryptRsa(resultJson);
			if (encryptedJson != null) {
				try {
					String apiurl = "http://stat.example/data/receive?st_id=17&type=json";
					response = HttpServer.getInstance().postFormValue(apiurl, "data", encryptedJson);
				} catch (ServerException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onStart();
		}
		if (listener != null) {
			listener.onStart();
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		boolean success = false;
		if (result != null && result instanceof String) {
			String resultStr = (String) result;
			// The reply is lowercased first, so "SUCCESS" or "Success" also counts.
			resultStr = resultStr.toLowerCase();
			if (resultStr.contains("success")) {
				success = true;
			}
		}
		// enable report
		success = (reportEnabled && success);
		if (callback != null) {
			callback.onFinish(this, success, result);
		}
		if (listener != null) {
			listener.onFinish(this, success, result);
		}
	}

	public final void sendBookIds() {
		if (bookIds != null && bookIds != null) {
			int listSize = bookIds.size();
			StatPreference sp = StatPreference.getInstance();
			for (int i = 0; i < listSize; ++i) {
				sp.removeKey((String) bookIds.get(i));
			}
		}
	}
}
