package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of the daily reading request: its "Data" rows fill the list.
 */
class DailyReadingResultListener implements ResponseListener {
	private final DailyReadingActivity activity;

	DailyReadingResultListener(DailyReadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		activity.loadingBar.setVisibility(View.GONE);
		if (json == null || json.optInt("Result") != 0) {
			activity.showToast(json == null ? "" : json.optString("Message"));
			return;
		}
		activity.data = json.optJSONArray("Data");
		activity.adapter = new DailyReadingAdapter(activity);
		activity.listView.setAdapter(activity.adapter);
	}

	@Override
	public void onError(String message) {
		activity.loadingBar.setVisibility(View.GONE);
		activity.showToast(message);
	}
}
