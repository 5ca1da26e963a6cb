package com.jaltelio.QDReader.dianle;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

/**
 * Fetches the offer list in the background and gives it to the splendid page on the main thread.
 */
class RefreshTask implements Runnable {
	private final DianleActivity activity;

	RefreshTask(DianleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final ResponseHolder holder = HttpClientHolder.request(activity, activity.url);
		if (!holder.isSuccess()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.updateSplendidPage(holder.result);
			}
		});
	}
}
