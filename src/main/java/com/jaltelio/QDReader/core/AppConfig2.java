package com.jaltelio.QDReader.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;
import com.jaltelio.QDReader.ui.BaseApplication;

/** Requests whose answer comes as text, and the statistics of the message list. */
public class AppConfig2 {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** GETs the address off the main thread, the loading view showing meanwhile; the callback gets the answer on the main thread. */
	public static void sendRequest(final String url, final AppCallBack callback, final View loadingView) {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ResponseHolder holder = HttpClientHolder.execute(url, null);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loadingView != null) {
							loadingView.setVisibility(View.GONE);
						}
						if (holder.isSuccess()) {
							callback.onSuccess(holder.result);
						} else {
							callback.onError(new AppException(holder.error != null ? String.valueOf(holder.error.getMessage())
									: "HTTP " + holder.statusCode));
						}
					}
				});
			}
		}).start();
	}

	/** Records a tap on a conversation of the message list. */
	public static void logSenderClick(String senderName) {
		BaseApplication.getInstance().trackEvent("MsgListActivity", senderName, "", "SenderClick", "", "");
	}
}
