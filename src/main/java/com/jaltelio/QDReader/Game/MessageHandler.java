package com.jaltelio.QDReader.Game;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Main-thread end of a message page: 1 adds the page's rows, 0 shows the error.
 */
class MessageHandler extends Handler {
	private final GameMessageViewManage manage;

	MessageHandler(GameMessageViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void handleMessage(Message msg) {
		GameMessageViewManage.getLoadingBar(manage).setVisibility(View.GONE);
		GameMessageViewManage.getFooterName(manage).setText(com.quararex.cloudary.R.string.game_load_more);
		if (msg.what == 1 && msg.obj instanceof JSONObject) {
			GameMessageViewManage.parseMessages(manage, (JSONObject) msg.obj);
		} else if (msg.obj != null) {
			Toast.makeText(GameMessageViewManage.getHostContext(manage), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
		}
	}
}
