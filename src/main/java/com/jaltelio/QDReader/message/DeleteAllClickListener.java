package com.jaltelio.QDReader.message;

import android.view.View;

/** Asks before all conversations are deleted. */
class DeleteAllClickListener implements View.OnClickListener {
	private final MsgListActivity activity;

	DeleteAllClickListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (MsgListActivity.getSenders(activity).size() > 0) {
			MsgListActivity.showDeleteAllDialog(activity);
		}
	}
}
