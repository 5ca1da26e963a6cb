package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/** The books with automatic buying on have come (Data, a list): they are shown. */
class AutoBuyDataCallback implements ResponseListener {
	private final AutoBuyActivity activity;

	AutoBuyDataCallback(AutoBuyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONArray data = json.optJSONArray("Data");
		activity.buyItemsJson = data != null ? data : new JSONArray();
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(String message) {
		activity.buyItemsJson = null;
		activity.handler.sendEmptyMessage(1);
	}
}
