package com.jaltelio.QDReader.ui.view;

import android.view.View;

/** A tap on a preview image closes the preview. */
class PreviewCallback implements View.OnClickListener {
	private final ContentPreView activity;

	PreviewCallback(ContentPreView activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
