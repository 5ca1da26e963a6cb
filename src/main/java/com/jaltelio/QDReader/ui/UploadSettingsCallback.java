package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** Answer of the settings upload: an accepted upload (Result 0) starts the next 30-day period. */
class UploadSettingsCallback implements ResponseListener {
	private final MainGroupActivity activity;

	UploadSettingsCallback(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		if (((JSONObject) response).optInt("Result", -1) == 0) {
			SettingsStore.setSetting("SettingLastUploadUserSettingTimeNew", String.valueOf(System.currentTimeMillis()));
		}
	}
}
