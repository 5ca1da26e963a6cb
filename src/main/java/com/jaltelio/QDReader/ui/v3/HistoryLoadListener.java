package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** The user's achievements arrive ({"Result":0,"Data":{"BookCaseBooks","MonthTicket","RecomTicket","UserAwardsNew"}}). */
class HistoryLoadListener implements ResponseListener {
	private final MyReadHistoryActivity activity;

	HistoryLoadListener(MyReadHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		activity.loadingLayout.setVisibility(View.GONE);
		JSONObject json = response instanceof JSONObject ? (JSONObject) response : null;
		if (json == null || json.optInt("Result", -1) != 0 || json.optJSONObject("Data") == null) {
			activity.showToast(json == null ? "" : json.optString("Message"));
			return;
		}
		activity.userInfo = json.optJSONObject("Data");
		if (activity.userInfo.optJSONArray("UserAwardsNew") != null) {
			activity.fillAwards();
		}
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
