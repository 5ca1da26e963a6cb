package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * The clear button asks before the messages are cleared.
 */
class MessageClearClickListener implements View.OnClickListener {
	private final GameMessageViewManage manage;

	MessageClearClickListener(GameMessageViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		GameMessageViewManage.showClearDialog(manage);
	}
}
