/*
 * Hides the activity's current toast, if there is one, and then notifies the activity. It does
 * nothing while toast is null.
 */
package com.quararex.recommend.ui;

final class DownloadCancelTask implements Runnable {

	final DownloadActivity _activity;

	DownloadCancelTask(final DownloadActivity activity) {
		_activity = activity;
	}

	public final void run() {
		if (_activity.toast != null) {
			_activity.toast.cancel();
			_activity.onToastCancelled();
		}
	}

}
