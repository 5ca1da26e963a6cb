package com.jaltelio.QDReader.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Follows a WaterFallView after a touch ends until its scrolling stops, then loads the next page
 * when the bottom is reached and loads the covers that came into view.
 */
class WaterFallHandler extends Handler {
	WaterFallHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		WaterFallView view = (WaterFallView) msg.obj;
		int scrollY = view.getScrollY();
		if (scrollY != WaterFallView.getPendingPosition()) {
			WaterFallView.setPendingPosition(scrollY);
			Message again = obtainMessage();
			again.obj = view;
			sendMessageDelayed(again, 5L);
			return;
		}
		if (WaterFallView.getContentView() != null
				&& WaterFallView.getContentView().getMeasuredHeight() <= scrollY + WaterFallView.getViewportHeight()) {
			view.loadMore();
		}
		view.checkVisibility();
	}
}
