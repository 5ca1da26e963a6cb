/*
 * Registers itself with the page provider for the position given as the first Long argument,
 * through setListener on the worker thread. Back on the UI thread, it restarts asynchronous
 * chapter loading from the provider's start position if the provider reports stopped.
 */
package com.quararex.cloudary.bookreader;

import android.os.AsyncTask;

public final class ChapterLoadTask3 extends AsyncTask {
	/**
	 * Set by requestCancel and cleared again in onPreExecute.
	 */
	public boolean cancelled;
	private BookReaderActivity activity;

	@Override
	protected final Object doInBackground(Object[] values) {
		Long[] values2 = (Long[]) values;
		activity.getPageProvider().setListener(values2[0].longValue(), this);
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object object) {
		if (this.activity.getPageProvider().stopped) {
			this.activity.getPageProvider().loadChapterAsync(
					this.activity.getPageProvider().getStartPos(),true);
		}
	}
	
	@Override
	protected final void onProgressUpdate(Object[] values) {
	}

	public ChapterLoadTask3(BookReaderActivity activity) {
		this.activity = activity;
		this.cancelled = false;
	}

	public final void requestCancel() {
		this.cancelled = true;
	}

	@Override
	protected final void onPreExecute() {
		this.cancelled = false;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
}
