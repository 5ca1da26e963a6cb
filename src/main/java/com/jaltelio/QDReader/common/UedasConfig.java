package com.jaltelio.QDReader.common;

import android.content.Context;

/** Settings of the statistics upload ("UedasGZip" ...), read from the server config. */
public class UedasConfig {
	private final ConfigStore store;

	public UedasConfig(Context context) {
		store = new ConfigStore(context);
	}

	public String getValue(String key) {
		String v = store.getValue(key);
		return v == null ? "" : v;
	}
}
