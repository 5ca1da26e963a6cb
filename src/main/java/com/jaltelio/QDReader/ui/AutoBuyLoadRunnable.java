package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.config.Urls;
import com.jaltelio.QDReader.http.HttpUtil;

/** Loads the list of books with automatic buying on; the answer goes to the screen's callback. */
class AutoBuyLoadRunnable implements Runnable {
	private final AutoBuyActivity activity;

	AutoBuyLoadRunnable(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isRefreshing = true;
		HttpUtil.callApiByGetAsync(String.format(Urls.AutoBuy), activity.loadCallback, true);
	}
}
