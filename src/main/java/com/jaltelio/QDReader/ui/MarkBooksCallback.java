package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** Answer of the bookmark-books request: caches it as "markBooksStr"; a failure leaves no data. */
class MarkBooksCallback implements ResponseListener {
	private final SplashActivity activity;

	MarkBooksCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		activity.markBooksJson = json;
		SettingsStore.setSetting("markBooksStr", json.toString());
		activity.dataLoaded = true;
	}

	@Override
	public void onError(String message) {
		activity.dataLoaded = true;
	}
}
