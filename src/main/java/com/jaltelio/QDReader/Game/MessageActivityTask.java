package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * Clears the message list: no rows, no clear button, the "no messages" layout instead.
 */
class MessageActivityTask implements Runnable {
	private final GameMessageViewManage manage;

	MessageActivityTask(GameMessageViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void run() {
		GameMessageViewManage.getMessageList(manage).clear();
		GameMessageViewManage.getAdapter(manage).refresh();
		GameMessageViewManage.getClearBtn(manage).setVisibility(View.GONE);
		GameMessageViewManage.getActionLayout(manage).setVisibility(View.GONE);
		GameMessageViewManage.getMessageListView(manage).removeFooterView(GameMessageViewManage.getFooter(manage));
		GameMessageViewManage.getNoMsgLayout(manage).setVisibility(View.VISIBLE);
	}
}
