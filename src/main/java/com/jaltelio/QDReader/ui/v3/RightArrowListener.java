package com.jaltelio.QDReader.ui.v3;

import android.view.View;

/** Turns the gallery one page forward. */
class RightArrowListener implements View.OnClickListener {
	private final FastBookActivity activity;

	RightArrowListener(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int page = FastBookActivity.getGalleryView(activity).getCurrentItem() + (1);
		if (activity.adapter != null && page >= 0 && page < activity.adapter.getCount()) {
			FastBookActivity.getGalleryView(activity).setCurrentItem(page, true);
		}
	}
}
