package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of a reload from the list's footer.
 */
class ReviewListResponseListener implements ResponseListener {
	private final NewFeedBackActivity activity;

	ReviewListResponseListener(NewFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		ReviewInitResponseListener.fill(activity, json);
	}

	@Override
	public void onError(String message) {
		activity.loadingDialog.dismiss();
		activity.showToast(message);
	}
}
