package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.view.View;

/** The back button of a screen closes it. */
class BackClickListener2 implements View.OnClickListener {
	private final Activity activity;

	BackClickListener2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
