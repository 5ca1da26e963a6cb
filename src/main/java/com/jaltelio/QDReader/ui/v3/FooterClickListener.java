package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/** The list footer loads the next page of the screen's list. */
class FooterClickListener implements View.OnClickListener {
	private MaybeInterestedInActivity interestedActivity;

	FooterClickListener(MaybeInterestedInActivity activity) {
		this.interestedActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (interestedActivity != null) {
			MaybeInterestedInActivity activity = interestedActivity;
			if (activity.isLoadingMore || activity.pageState == 1) {
				return;
			}
			activity.isLoadingMore = true;
			activity.pageIndex++;
			activity.footerNameText.setText(R.string.jia_zai_zhong);
			MaybeInterestedInActivity.loadPageForActivity(activity, activity.requestType);
		}
	}
}
