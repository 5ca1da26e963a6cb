package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.widget.QDVeticalSlider;

/** The tipping sheet springs back to the top (the page too), or slides off and closes the screen. */
class ContentSlideListener implements QDVeticalSlider.OnSlideListener {
	private final DaShangActivity activity;

	ContentSlideListener(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSlideToTop() {
		DaShangActivity.getMainScrollView(activity).scrollTo(0, 0);
	}

	@Override
	public void onClose() {
		activity.finish();
	}
}
