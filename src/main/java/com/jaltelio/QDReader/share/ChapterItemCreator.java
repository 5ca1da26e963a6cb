package com.jaltelio.QDReader.share;

import android.view.View;

/** The back button of the Weibo share screen. */
class ChapterItemCreator implements View.OnClickListener {
	private final ShareToSinaSSOActivity activity;

	ChapterItemCreator(ShareToSinaSSOActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
