package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.SlidingDrawer;

/** The records drawer closed: the last shake's books show again. */
class ShakeDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	private final ShakeActivity activity;

	ShakeDrawerCloseListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerClosed() {
		activity.shakeList.setVisibility(activity.shakeArray == null ? View.INVISIBLE : View.VISIBLE);
	}
}
