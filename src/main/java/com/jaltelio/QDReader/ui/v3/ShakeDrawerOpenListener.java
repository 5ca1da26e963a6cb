package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.SlidingDrawer;

/** The records drawer opened: the records are read again and the shake results hide behind it. */
class ShakeDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	private final ShakeActivity activity;

	ShakeDrawerOpenListener(ShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened() {
		activity.loadRecords();
		activity.shakeList.setVisibility(View.INVISIBLE);
	}
}
