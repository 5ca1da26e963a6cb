package com.jaltelio.QDReader.Game;

import com.jaltelio.QDReader.network.ResponseListener;

/**
 * Answer of the game detail request: handed to the view's handler, which fills the screen.
 */
class ViewDataCallback implements ResponseListener {
	private final GameDetailViewManage manage;

	ViewDataCallback(GameDetailViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void execute(Object response) {
		GameDetailViewManage.getHandler(manage).obtainMessage(ViewHandler.MSG_DETAIL, response).sendToTarget();
	}

	@Override
	public void onError(String message) {
		GameDetailViewManage.getHandler(manage).obtainMessage(ViewHandler.MSG_DETAIL, message).sendToTarget();
	}
}
