package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.http.QDHttpCallback;

import org.json.JSONObject;

/** The book's tipping data: the loading row goes and the screen shows it, or the server's message. */
class DashangInfoCallback implements QDHttpCallback {
	private final DaShangActivity activity;

	DashangInfoCallback(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		if (activity.loadingBar != null) {
			activity.loadingBar.setVisibility(View.GONE);
		}
		if (!(response instanceof JSONObject)) {
			return;
		}
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) == 0) {
			activity.onDataLoaded(json);
		} else {
			activity.showToast(json.optString("Message"));
		}
	}

	@Override
	public void onError(String message) {
		if (activity.loadingBar != null) {
			activity.loadingBar.setVisibility(View.GONE);
		}
		activity.showToast(message);
	}
}
