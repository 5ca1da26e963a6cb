package com.jaltelio.QDReader.duomeng;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * Taps on the offer detail: back closes the screen; the get-app button and the download row hand
 * the offer to the offer wall.
 */
class DetailClickListener implements View.OnClickListener {
	private final DuoMengDetailActivity activity;

	DetailClickListener(DuoMengDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			activity.finish();
		} else {
			DuoMengDetailActivity.handleTaskClick(activity, activity.offer);
		}
	}
}
