package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** Answer of the partner install log: once it is accepted (Result 0) it is not sent again. */
class SoftLogCallback implements ResponseListener {
	private final MainGroupActivity activity;

	SoftLogCallback(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		SettingsStore.setSetting(UrlConstants.SOFT_LOG_STATUS_KEY,
				((JSONObject) response).optInt("Result", -1) == 0 ? "1" : "0");
	}
}
