package com.jaltelio.QDReader.Game;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/**
 * Loads a game's first page of gift bags again in the background; the handler puts it in place of
 * the rows shown.
 */
class ResultCallback implements Runnable {
	private final GameGiftBagViewManage manage;

	ResultCallback(GameGiftBagViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void run() {
		String url = String.format(UrlConstants.pageUrlFormat, GameGiftBagViewManage.getGameId(manage), 1, 20);
		ResponseHolder response = HttpClientHolder.request(GameGiftBagViewManage.getHostContext(manage), url);
		try {
			if (!response.isSuccess()) {
				throw new Exception(response.error == null ? "HTTP " + response.statusCode : response.error.toString());
			}
			GameGiftBagViewManage.getUpdateHandler(manage)
					.obtainMessage(UpdateHandler.MSG_RELOADED, new JSONObject(response.result)).sendToTarget();
		} catch (Exception e) {
			GameGiftBagViewManage.getUpdateHandler(manage)
					.obtainMessage(UpdateHandler.MSG_FAILED, e.getMessage()).sendToTarget();
		}
	}
}
