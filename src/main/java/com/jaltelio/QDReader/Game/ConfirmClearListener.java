package com.jaltelio.QDReader.Game;

import android.content.DialogInterface;

/**
 * The user confirms: the messages are cleared on the screen's thread.
 */
class ConfirmClearListener implements DialogInterface.OnClickListener {
	private final GameMessageViewManage manage;

	ConfirmClearListener(GameMessageViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manage.runOnActivity();
	}
}
