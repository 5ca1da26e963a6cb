package com.jaltelio.QDReader.message;

import android.content.DialogInterface;

/** Keeps the conversations: the dialog closes. */
class DeleteCancelListener implements DialogInterface.OnClickListener {
	private final MsgListActivity activity;

	DeleteCancelListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
