package com.jaltelio.QDReader.message;

import android.view.View;

/** Closes the message list. */
class BackClickListener implements View.OnClickListener {
	private final MsgListActivity activity;

	BackClickListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
