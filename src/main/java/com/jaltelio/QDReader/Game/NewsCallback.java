package com.jaltelio.QDReader.Game;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * A page of game news has arrived: it is kept, the page counter moves on and the view's
 * handler adds the rows on the main thread.
 */
class NewsCallback implements ResponseListener {
	private final GameNewsViewManage manage;

	NewsCallback(GameNewsViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		GameNewsViewManage.setNewsJson(manage, json);
		GameNewsViewManage.nextPageIndex(manage);
		GameNewsViewManage.getHandler(manage).obtainMessage(1, json).sendToTarget();
	}

	@Override
	public void onError(String message) {
		GameNewsViewManage.getHandler(manage).obtainMessage(0, message).sendToTarget();
	}
}
