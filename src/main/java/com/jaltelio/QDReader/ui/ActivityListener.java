package com.jaltelio.QDReader.ui;

import org.json.JSONObject;

/** Told when an interaction screen has its data. */
public interface ActivityListener {
	void onDataLoaded(JSONObject data);
}
