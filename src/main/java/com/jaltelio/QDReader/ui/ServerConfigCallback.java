package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of the config fetched after sign-in and sync: it is kept to be applied on the next start,
 * since the screen already runs with the current one.
 */
class ServerConfigCallback implements ResponseListener {
	private final MainGroupActivity activity;

	ServerConfigCallback(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) == 0) {
			new ConfigStore(activity).savePending(json.toString());
		}
	}
}
