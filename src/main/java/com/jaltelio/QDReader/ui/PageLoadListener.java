package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** The interaction page's data has come: the screen builds its tabs from it. */
class PageLoadListener implements ResponseListener {
	private final InteractionNewActivity activity;

	PageLoadListener(InteractionNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONObject data = json.optJSONObject("Data");
		if (data != null) {
			try {
				data.put("Result", json.optInt("Result"));
				json = data;
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
		}
		InteractionNewActivity.handleTicketResponse(activity, json);
	}
}
