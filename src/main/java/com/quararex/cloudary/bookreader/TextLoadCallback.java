/*
 * Callback used by TextLoadTask: loadFile runs on the worker, and onLoadFinished then reports the
 * position.
 */
package com.quararex.cloudary.bookreader;

public interface TextLoadCallback {
	void onLoadFinished(int position);

	boolean loadFile(String path);
}
