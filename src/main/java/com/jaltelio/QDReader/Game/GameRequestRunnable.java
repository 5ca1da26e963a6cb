package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.os.Handler;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/**
 * A GET of the game service in the background whose JSON answer, or the error text when the
 * request fails, goes to a handler as a message of the given kind. The game pages' runnables are
 * such requests.
 */
abstract class GameRequestRunnable implements Runnable {
	private final Context context;
	private final Handler handler;
	private final int what;
	private final String url;

	GameRequestRunnable(Context context, Handler handler, int what, String url) {
		this.context = context;
		this.handler = handler;
		this.what = what;
		this.url = url;
	}

	@Override
	public void run() {
		ResponseHolder holder = HttpClientHolder.request(context, url);
		Object obj;
		try {
			if (!holder.isSuccess()) {
				throw new Exception(holder.error == null ? "HTTP " + holder.statusCode : holder.error.toString());
			}
			obj = new JSONObject(holder.result);
		} catch (Exception e) {
			obj = e.getMessage();
		}
		handler.obtainMessage(what, obj).sendToTarget();
	}
}
