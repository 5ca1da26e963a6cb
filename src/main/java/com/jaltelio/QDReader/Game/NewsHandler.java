package com.jaltelio.QDReader.Game;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Main-thread end of a news page: 1 adds the page's rows, 0 shows the error.
 */
class NewsHandler extends Handler {
	private final GameNewsViewManage manage;

	NewsHandler(GameNewsViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void handleMessage(Message msg) {
		GameNewsViewManage.markLoaded(manage);
		GameNewsViewManage.getFooterName(manage).setText(com.quararex.cloudary.R.string.game_load_more);
		if (msg.what == 1 && msg.obj instanceof JSONObject) {
			GameNewsViewManage.parseNews(manage, (JSONObject) msg.obj);
		} else if (msg.obj != null) {
			Toast.makeText(GameNewsViewManage.getHostContext(manage), String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
		}
	}
}
