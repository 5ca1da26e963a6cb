package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.view.View;

/** The title bar doubles as the back button. */
class TitleClickListener implements View.OnClickListener {
	private final Activity activity;

	TitleClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
