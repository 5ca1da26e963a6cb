package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** The user page's back button closes it. */
class BackClickListener3 implements View.OnClickListener {
	private final FansHomeActivity activity;

	BackClickListener3(FansHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
