package com.jaltelio.QDReader.config;

import android.content.Context;

import com.jaltelio.QDReader.common.ConfigStore;

/** A screen's values of the server config (such as "RechargeAlertUrl"); null when the config lacks one. */
public class FlowLayoutParams {
	private final ConfigStore store;

	public FlowLayoutParams(Context context) {
		store = new ConfigStore(context);
	}

	public String getConfig(String key) {
		return store.getValue(key);
	}
}
