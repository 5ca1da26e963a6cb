package com.jaltelio.QDReader.Game;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * A page of a game's gift bags has arrived: it is kept, the page counter moves on and the rows
 * are added on the main thread.
 */
class LoginCallback implements ResponseListener {
	private final GameGiftBagViewManage manage;

	LoginCallback(GameGiftBagViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		GameGiftBagViewManage.setGiftBagData(manage, json);
		GameGiftBagViewManage.nextPage(manage);
		GameGiftBagViewManage.getUpdateHandler(manage).obtainMessage(UpdateHandler.MSG_PAGE, json).sendToTarget();
	}

	@Override
	public void onError(String message) {
		GameGiftBagViewManage.getUpdateHandler(manage).obtainMessage(UpdateHandler.MSG_FAILED, message).sendToTarget();
	}
}
