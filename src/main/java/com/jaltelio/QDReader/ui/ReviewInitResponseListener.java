package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * First answer of the feedback list: fills the list, shows it and clears the "new reply" mark.
 */
class ReviewInitResponseListener implements ResponseListener {
	private final NewFeedBackActivity activity;

	ReviewInitResponseListener(NewFeedBackActivity activity) {
		this.activity = activity;
	}

	static void fill(NewFeedBackActivity activity, JSONObject json) {
		activity.loadingDialog.dismiss();
		if (json == null || json.optInt("Result") != 0) {
			activity.showToast(json == null ? "" : json.optString("Message"));
			return;
		}
		JSONArray data = json.optJSONArray("Data");
		activity.reviewList = new ArrayList();
		for (int i = 0; data != null && i < data.length(); i++) {
			activity.reviewList.add(data.optJSONObject(i));
		}
		activity.listView.setVisibility(View.VISIBLE);
		activity.footerView.findViewById(com.quararex.cloudary.R.id.current_loading).setVisibility(View.GONE);
		activity.footerView.setVisibility(View.GONE);
		activity.updateAdapter();
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		fill(activity, json);
		SettingsStore.setSetting("SettingFeedBackNew", "0");
		activity.redPointIcon.setVisibility(View.GONE);
	}

	@Override
	public void onError(String message) {
		activity.loadingDialog.dismiss();
		activity.showToast(message);
	}
}
