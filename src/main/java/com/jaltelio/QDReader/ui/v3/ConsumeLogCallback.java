package com.jaltelio.QDReader.ui.v3;

import android.os.Message;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads page pageIndex of the user's spending records and appends it to the screen's records;
 * the handler gets 1 with the page's size, or 0 when the load failed.
 */
class ConsumeLogCallback implements Runnable {
	private final BookStore_UserCenter_ConsumeLogActivity activity;

	ConsumeLogCallback(BookStore_UserCenter_ConsumeLogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String url = String.format(UrlConstants.API_URL_FORMAT, "ConsumeLog") + "?p1=" + activity.pageIndex;
		ResponseHolder holder = HttpClientHolder.request(activity, url);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		if (json == null || json.optInt("Result", -1) != 0) {
			activity.handler.sendEmptyMessage(0);
			return;
		}
		final JSONArray page = json.optJSONArray("Data");
		final int count = page == null ? 0 : page.length();
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				JSONArray all = activity.records == null ? new JSONArray() : activity.records;
				for (int i = 0; i < count; i++) {
					all.put(page.opt(i));
				}
				activity.records = all;
				Message msg = activity.handler.obtainMessage(1, count, 0);
				activity.handler.sendMessage(msg);
			}
		});
	}
}
