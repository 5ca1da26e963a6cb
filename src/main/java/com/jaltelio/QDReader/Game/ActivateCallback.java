package com.jaltelio.QDReader.Game;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/**
 * Takes one gift bag in the background; the answer is kept on the page and its handler shows the
 * result on the bag's row.
 */
class ActivateCallback implements Runnable {
	private final GameGiftBagViewManage manage;
	private final String url;
	private final int itemPos;
	private final GiftViewHolder holder;

	ActivateCallback(GameGiftBagViewManage manage, String url, int itemPos, GiftViewHolder holder) {
		this.manage = manage;
		this.url = url;
		this.itemPos = itemPos;
		this.holder = holder;
	}

	@Override
	public void run() {
		ResponseHolder response = HttpClientHolder.request(GameGiftBagViewManage.getHostContext(manage), url);
		try {
			if (!response.isSuccess()) {
				throw new Exception(response.error == null ? "HTTP " + response.statusCode : response.error.toString());
			}
			GameGiftBagViewManage.setResultJson(manage, new JSONObject(response.result));
			GameGiftBagViewManage.getUpdateHandler(manage)
					.obtainMessage(UpdateHandler.MSG_ACTIVATED, itemPos, 0, holder).sendToTarget();
		} catch (Exception e) {
			GameGiftBagViewManage.getUpdateHandler(manage)
					.obtainMessage(UpdateHandler.MSG_FAILED, e.getMessage()).sendToTarget();
		}
	}
}
