package com.jaltelio.QDReader.Game;

import android.os.Message;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/**
 * Answer of the game hall's loading request: handed to the screen's handler, which fills the
 * lists and builds the pages on the main thread.
 */
class GameLoadingCallback implements ResponseListener {
	private final QDGameActivity activity;

	GameLoadingCallback(QDGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		Message msg = new GameHandler(activity).obtainMessage(GameHandler.MSG_LOADED, json);
		msg.sendToTarget();
	}

	@Override
	public void onError(String message) {
		new GameHandler(activity).obtainMessage(GameHandler.MSG_FAILED, message).sendToTarget();
	}
}
