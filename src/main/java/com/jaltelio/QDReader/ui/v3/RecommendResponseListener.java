package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/** Recommended users arrive ({"Result":0,"Data":[..]}): they replace the list. */
class RecommendResponseListener implements ResponseListener {
	private final MaybeInterestedInActivity activity;

	RecommendResponseListener(MaybeInterestedInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		activity.btnChange.setEnabled(true);
		activity.listView.stopRefresh();
		activity.loadingLayout.setVisibility(android.view.View.GONE);
		JSONArray data = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("Data") : null;
		if (data == null) {
			return;
		}
		activity.recommendArray = data;
		activity.parseRecommendList(true);
		activity.refreshList();
	}

	@Override
	public void onError(String message) {
		activity.btnChange.setEnabled(true);
		activity.listView.stopRefresh();
		activity.loadingLayout.setVisibility(android.view.View.GONE);
	}
}
