package com.jaltelio.QDReader.core;

import android.content.Context;

import com.jaltelio.QDReader.common.ConfigStore;

import org.json.JSONArray;
import org.json.JSONObject;

/** The shelf's recommendations from the stored server config. */
public class BookStoreApi {
	private final ConfigStore store;

	public BookStoreApi(Context context) {
		store = new ConfigStore(context);
	}

	/** The recommended books ("Recommend": {"GroupRecommend_Cover": [...]}), or null. */
	public JSONArray getRecommendList() {
		JSONObject recommend = store.getRecommend();
		return recommend == null ? null : recommend.optJSONArray("GroupRecommend_Cover");
	}

	/** The config, whose "IntellRecommend" array holds the books picked for the user; null without a config. */
	public JSONObject getIntellRecommend() {
		return store.getConfig();
	}
}
