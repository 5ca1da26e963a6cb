package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of the config request: a good answer (Result 0) is stored as the current config and applied
 * to the screen.
 */
class ConfigRequestCallback implements ResponseListener {
	private final MainGroupActivity activity;
	private final ConfigStore configStore;

	ConfigRequestCallback(MainGroupActivity activity, ConfigStore configStore) {
		this.activity = activity;
		this.configStore = configStore;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0) {
			return;
		}
		configStore.save(json.toString());
		MainGroupActivity.getHandler(activity).sendEmptyMessage(1);
	}
}
