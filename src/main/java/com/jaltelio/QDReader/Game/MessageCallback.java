package com.jaltelio.QDReader.Game;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * A page of game messages has arrived: it is kept, the page counter moves on and the view's
 * handler adds the rows on the main thread.
 */
class MessageCallback implements ResponseListener {
	private final GameMessageViewManage manage;

	MessageCallback(GameMessageViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		GameMessageViewManage.setMessageJson(manage, json);
		GameMessageViewManage.nextPageIndex(manage);
		GameMessageViewManage.getHandler(manage).obtainMessage(1, json).sendToTarget();
	}

	@Override
	public void onError(String message) {
		GameMessageViewManage.getHandler(manage).obtainMessage(0, message).sendToTarget();
	}
}
