package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the user's top-up records (after lastId, page pageNo) into the screen's items and tells
 * its handler: 1 loaded, 0 failed.
 */
class ChargeLogCallback implements Runnable {
	private final BookStore_UserCenter_ChargeLogActivity activity;

	ChargeLogCallback(BookStore_UserCenter_ChargeLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = String.format(UrlConstants.API_URL_FORMAT, "ChargeLog") + "?p1=" + activity.pageNo + "&p2="
				+ activity.lastId;
		ResponseHolder holder = HttpClientHolder.request(activity, url);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		if (json == null || json.optInt("Result", -1) != 0) {
			activity.handler.sendEmptyMessage(0);
			return;
		}
		ArrayList list = new ArrayList();
		JSONArray records = json.optJSONArray("Data");
		for (int i = 0; records != null && i < records.length(); i++) {
			list.add(records.optJSONObject(i));
		}
		activity.data = json;
		activity.items = list;
		activity.handler.sendEmptyMessage(1);
	}
}
