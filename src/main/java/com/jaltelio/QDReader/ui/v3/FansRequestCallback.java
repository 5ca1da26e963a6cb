package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** The fan ranking arrives ({"Result":0,"Data":{"BookFans":[..],"RankName","Amount","Level"}}). */
class FansRequestCallback implements ResponseListener {
	private final FansListActivity activity;

	FansRequestCallback(FansListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (!(response instanceof JSONObject)) {
			return;
		}
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0 || json.optJSONObject("Data") == null) {
			activity.showToast(json.optString("Message"));
			return;
		}
		activity.responseJson = json.optJSONObject("Data");
		activity.showFansInfo();
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(View.GONE);
	}
}
