/*
 * Calls the callback's loadFile on a worker thread with the second string passed to execute.
 * Afterwards it reports the stored position through onLoadFinished, both when the load finishes
 * and when the task is cancelled.
 */
package com.quararex.cloudary.bookreader;

import android.app.Activity;
import android.os.AsyncTask;

public final class TextLoadTask extends AsyncTask {
	String path;
	int position;
	TextLoadCallback callback;
	Activity activity;

	@Override
	protected final Object doInBackground(Object[] values) {
		String[] values2 = (String[]) values;
		// execute must receive at least two strings; the boolean result of loadFile is ignored.
		this.callback.loadFile(values2[1]);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object object) {
		super.onPostExecute((String) object);
		callback.onLoadFinished(position);
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// Cancellation still reports the position, so the callback gets onLoadFinished in both
		// cases.
		callback.onLoadFinished(position);
	}

	public TextLoadTask(Activity activity, TextLoadCallback callback, int position, String path) {
		this.activity = activity;
		this.callback = callback;
		this.position = position;
		this.path = path;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
