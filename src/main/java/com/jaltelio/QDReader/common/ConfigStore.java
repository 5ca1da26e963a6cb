package com.jaltelio.QDReader.common;

import android.content.Context;

import com.jaltelio.QDReader.util.AssetReader;

import org.json.JSONObject;

import java.io.File;

/**
 * Cache of the server configuration (Conf.json in the config folder): the config itself, its ad and
 * recommendation parts, and a config that arrived while it could not be applied (ConfPending.json).
 */
public class ConfigStore {
	private final Context context;

	public ConfigStore(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private File file(String name) {
		return new File(new FileCache(context).getConfigDir(), name);
	}

	/** Stores a config answer as the current config. */
	public void save(String json) {
		AssetReader.writeText(file("Conf.json"), json);
	}

	/** Keeps a config answer to be applied on the next start. */
	public void savePending(String json) {
		AssetReader.writeText(file("ConfPending.json"), json);
	}

	public JSONObject getConfig() {
		String text = AssetReader.readText(file("Conf.json"), "UTF-8");
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(text);
			JSONObject data = json.optJSONObject("Data");
			return data != null ? data : json;
		} catch (Exception e) {
			return null;
		}
	}

	/** A value of the config as text, or null. */
	public String getValue(String key) {
		JSONObject config = getConfig();
		if (config == null || !config.has(key)) {
			return null;
		}
		return config.optString(key);
	}

	public String getConfigValue(String key) {
		return getValue(key);
	}

	public String getString(String key) {
		return getValue(key);
	}

	private JSONObject part(String key) {
		JSONObject config = getConfig();
		return config == null ? null : config.optJSONObject(key);
	}

	/** The ad part of the config ({"Result":0, ...}), or null. */
	public JSONObject getAdData() {
		return part("Ad");
	}

	public JSONObject getRecommend() {
		return part("Recommend");
	}

	public String readPending() {
		File f = file("ConfPending.json");
		if (!f.exists()) {
			return null;
		}
		return AssetReader.readText(f, "UTF-8");
	}

	public void applyPending(String json) {
		save(json);
		file("ConfPending.json").delete();
	}
}
