package com.jaltelio.QDReader.message;

import android.content.DialogInterface;

/** Keeps the conversations: the dialog closes. */
class DeleteAllCancelListener implements DialogInterface.OnClickListener {
	private final MsgListActivity activity;

	DeleteAllCancelListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
