package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * A tap on one of the user's feedback entries opens its thread, keyed by the review id.
 */
class FeedBackItemClickListener implements AdapterView.OnItemClickListener {
	private final NewFeedBackActivity activity;

	FeedBackItemClickListener(NewFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.reviewList == null || position < 0 || position >= activity.reviewList.size()) {
			return;
		}
		JSONObject review = (JSONObject) activity.reviewList.get(position);
		Intent intent = new Intent(activity, FeedBackForumActivity.class);
		intent.putExtra("rid", review.optString("Id"));
		activity.startActivity(intent);
	}
}
