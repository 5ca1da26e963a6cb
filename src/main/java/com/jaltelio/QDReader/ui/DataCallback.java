package com.jaltelio.QDReader.ui;

import org.json.JSONObject;

/** The ticket data is in: the loading row goes. */
class DataCallback implements ActivityListener {
	private final InteractionBaseActivity activity;

	DataCallback(InteractionBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(JSONObject data) {
		if (activity.loadingBar != null) {
			activity.loadingBar.setVisibility(android.view.View.GONE);
		}
	}
}
