package com.jaltelio.QDReader.dianle;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * Detail of an offer: back closes it; the get-app button and the download row open the app's
 * download.
 */
class DetailClickListener implements View.OnClickListener {
	private final DianleDetailActivity activity;

	DetailClickListener(DianleDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			activity.finish();
		} else if ((id == R.id.get_app_btn || id == R.id.download) && activity.model != null) {
			activity.openExternalUrl(activity.model.getDownloadUrl());
		}
	}
}
