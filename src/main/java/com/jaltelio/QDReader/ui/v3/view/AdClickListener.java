package com.jaltelio.QDReader.ui.v3.view;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.dianle.DianleActivity;

/** The banner opens the offer wall, where downloading apps earns reading points. */
class AdClickListener implements View.OnClickListener {
	private final DownLoadAppView view;

	AdClickListener(DownLoadAppView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.activity.trackEvent(view.adUrl, "", "", "DianleClick", "", "");
		view.activity.startActivity(new Intent(view.activity, DianleActivity.class));
	}
}
