package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of books with update notices: its rows are added to the list; a short page is the last
 * one, and the footer goes.
 */
class LoadCallback implements ResponseListener {
	private final UpdateNotifyActivity activity;

	LoadCallback(UpdateNotifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		activity.isLoading = false;
		JSONArray data = json.optInt("Result") == 0 ? json.optJSONArray("Data") : null;
		int count = data == null ? 0 : data.length();
		for (int i = 0; i < count; i++) {
			activity.bookItems.add(data.optJSONObject(i));
		}
		if (count < activity.pageSize) {
			UpdateNotifyActivity.getFooterView(activity).setVisibility(View.GONE);
		}
		UpdateNotifyActivity.refreshViews(activity);
	}

	@Override
	public void onError(String message) {
		activity.isLoading = false;
		UpdateNotifyActivity.refreshViews(activity);
		activity.showToast(message);
	}
}
