package com.jaltelio.QDReader.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.HashMap;

/**
 * Program B's key-value settings ("SettingIsNight", "Source", "UUID" ...), kept in the
 * application's shared preferences. Callers read and write them under several method names.
 */
public class SettingsStore {
	public static final String PREFS_NAME = "QDReaderSettings";
	private static final HashMap<String, String> memory = new HashMap<String, String>();

	private static SharedPreferences prefs() {
		Context context = BaseApplication.getInstance();
		return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defaultValue) {
		SharedPreferences p = prefs();
		if (p == null) {
			String v = memory.get(key);
			return v == null ? defaultValue : v;
		}
		return p.getString(key, defaultValue);
	}

	public static void putString(String key, String value) {
		SharedPreferences p = prefs();
		if (p == null) {
			memory.put(key, value);
			return;
		}
		p.edit().putString(key, value).commit();
	}

	/** Every stored setting. */
	public static java.util.Map<String, String> getAll() {
		java.util.TreeMap<String, String> all = new java.util.TreeMap<String, String>();
		SharedPreferences p = prefs();
		if (p == null) {
			all.putAll(memory);
			return all;
		}
		for (java.util.Map.Entry<String, ?> e : p.getAll().entrySet()) {
			all.put(e.getKey(), String.valueOf(e.getValue()));
		}
		return all;
	}

	public static String getSetting(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public static String getValue(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public static String get(String key, String defaultValue) {
		return getString(key, defaultValue);
	}

	public static void setSetting(String key, String value) {
		putString(key, value);
	}

	public static void putSetting(String key, String value) {
		putString(key, value);
	}

	public static void setString(String key, String value) {
		putString(key, value);
	}

	public static void setValue(String key, String value) {
		putString(key, value);
	}

	public static void putValue(String key, String value) {
		putString(key, value);
	}

	public static void put(String key, String value) {
		putString(key, value);
	}
}
