package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONObject;

/**
 * Answer of the "addreview" request: hides the loading bar, thanks the user and closes the form,
 * or shows why it failed.
 */
class FeedbackResponseListener implements ResponseListener {
	private final SubmitFeedBackActivity activity;
	final String title;
	final String content;

	FeedbackResponseListener(SubmitFeedBackActivity activity, String title, String content) {
		this.activity = activity;
		this.title = title;
		this.content = content;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		activity.loadingLayout.setVisibility(View.GONE);
		if (json != null && json.optInt("Result") == 0) {
			activity.showToast(activity.getString(R.string.fankui_chenggong));
			activity.finish();
		} else {
			activity.showToast(json == null ? activity.getString(R.string.fankui_shibai) : json.optString("Message"));
		}
	}

	@Override
	public void onError(String message) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.showToast(activity.getString(R.string.fankui_shibai));
	}
}
