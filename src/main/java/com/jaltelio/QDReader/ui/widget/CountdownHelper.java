package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Counts seconds down on the main thread. Each second the handler gets a message whose what is
 * MSG_TICK and whose obj is the Long count of seconds left; at zero it gets MSG_FINISHED.
 */
public class CountdownHelper {
	public static final int MSG_TICK = 1;
	public static final int MSG_FINISHED = 2;

	public static void start(Context context, final long seconds, final Handler handler) {
		handler.post(new Runnable() {
			private long left = seconds;

			@Override
			public void run() {
				if (left <= 0) {
					handler.sendEmptyMessage(MSG_FINISHED);
					return;
				}
				Message msg = handler.obtainMessage(MSG_TICK, Long.valueOf(left));
				handler.sendMessage(msg);
				left--;
				handler.postDelayed(this, 1000);
			}
		});
	}
}
