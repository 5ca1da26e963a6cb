package com.jaltelio.QDReader.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quararex.cloudary.R;

/**
 * Clicks of the feedback screens: back closes the screen; on the submit screen the submit button
 * sends the text and the search button opens the list of the user's own feedback.
 */
class FeedbackClickListener implements View.OnClickListener {
	private final Activity activity;

	FeedbackClickListener(FeedBackForumActivity activity) {
		this.activity = activity;
	}

	FeedbackClickListener(SubmitFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			activity.finish();
		} else if (id == R.id.btnSubmitFeedBack && activity instanceof SubmitFeedBackActivity) {
			((SubmitFeedBackActivity) activity).submitFeedback();
		} else if (id == R.id.search_btn) {
			activity.startActivity(new Intent(activity, NewFeedBackActivity.class));
		}
	}
}
