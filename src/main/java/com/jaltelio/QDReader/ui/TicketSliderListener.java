package com.jaltelio.QDReader.ui;

import org.json.JSONObject;

/** New data has been shown: the sliding panel goes back to its resting place. */
class TicketSliderListener implements ActivityListener {
	private final MonthTicketActivity activity;

	TicketSliderListener(MonthTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(JSONObject data) {
		if (MonthTicketActivity.getContentSlider(activity) != null) {
			MonthTicketActivity.getContentSlider(activity).resetPullRatio();
		}
	}
}
