package com.jaltelio.QDReader.Game;

import android.content.DialogInterface;

/**
 * The user keeps the messages.
 */
class CancelClearListener implements DialogInterface.OnClickListener {
	private final GameMessageViewManage manage;

	CancelClearListener(GameMessageViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
