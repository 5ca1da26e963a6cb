package com.jaltelio.QDReader.Game;

import android.view.View;

import com.jaltelio.QDReader.core.NetworkRequest;

/**
 * The list's footer loads the next page of messages.
 */
class MessageFooterClickListener implements View.OnClickListener {
	private final GameMessageViewManage manage;

	MessageFooterClickListener(GameMessageViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		GameMessageViewManage.getFooterName(manage).setText(com.quararex.cloudary.R.string.game_loading);
		NetworkRequest.requestAsync(GameMessageViewManage.getRequestUrl(manage), new MessageCallback(manage), null);
	}
}
