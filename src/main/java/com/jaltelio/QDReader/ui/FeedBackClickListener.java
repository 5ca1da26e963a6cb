package com.jaltelio.QDReader.ui;

import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.R;

/**
 * Clicks of the feedback list: back closes it, submit opens the form, and the footer (id 999)
 * loads the list again.
 */
class FeedBackClickListener implements View.OnClickListener {
	private final NewFeedBackActivity activity;

	FeedBackClickListener(NewFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			activity.finish();
		} else if (id == R.id.submit_btn) {
			activity.startActivity(new Intent(activity, SubmitFeedBackActivity.class));
		} else if (id == 999) {
			NewFeedBackActivity.loadReviewList(activity);
		}
	}
}
