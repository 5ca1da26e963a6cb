package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * The offer arrives ({"Result":0,"Data":{"Title","ImageUrl","Rule","StartTime","EndTime",
 * "SourceId","Books":[..]}}) and fills the screen.
 */
class ActivityDataCallback implements ResponseListener {
	private final FreeLimitDetailsActivity activity;

	ActivityDataCallback(FreeLimitDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		activity.listView.stopRefresh();
		JSONObject data = response instanceof JSONObject ? ((JSONObject) response).optJSONObject("Data") : null;
		if (data == null) {
			return;
		}
		activity.pageTitle = data.optString("Title");
		activity.imageUrl = data.optString("ImageUrl");
		activity.ruleHtml = data.optString("Rule");
		activity.startTime = data.optLong("StartTime");
		activity.endTime = data.optLong("EndTime");
		activity.sourceId = data.optInt("SourceId");
		activity.bookList = data.optJSONArray("Books");
		activity.updateViews();
	}

	@Override
	public void onError(String message) {
		activity.listView.stopRefresh();
	}
}
