package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.core.ToastManager;

import org.json.JSONObject;

/** The recommendation-ticket data: handed to the screen (what 1 of its handler), or the server's message. */
class DataResponseListener extends ToastManager {
	private final InteractionBaseActivity activity;

	DataResponseListener(InteractionBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		if (!(response instanceof JSONObject)) {
			return;
		}
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) == 0) {
			activity.handler.obtainMessage(1, json).sendToTarget();
		} else {
			if (activity.loadingBar != null) {
				activity.loadingBar.setVisibility(android.view.View.GONE);
			}
			showToast(activity, json.optString("Message"), android.widget.Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onError(String message) {
		if (activity.loadingBar != null) {
			activity.loadingBar.setVisibility(android.view.View.GONE);
		}
		showToast(activity, message, android.widget.Toast.LENGTH_SHORT);
	}
}
