package com.jaltelio.QDReader.core;

/**
 * Shared access points of program B: its settings (see SettingsStore) and its asynchronous
 * requests (see NetworkRequest).
 */
public class AppConfig {
	public static final SettingsStore settings = new SettingsStore();
	public static final NetworkRequest networkRequest = new NetworkRequest();

	public static String getString(String key, String defaultValue) {
		return SettingsStore.getString(key, defaultValue);
	}

	public static void putString(String key, String value) {
		SettingsStore.putString(key, value);
	}
}
