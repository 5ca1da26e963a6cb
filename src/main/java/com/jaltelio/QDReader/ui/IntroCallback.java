package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.ui.widget.TextLayoutListener;

/** Once the guide's introduction text is laid out, the first step is shown from its top. */
class IntroCallback implements TextLayoutListener {
	private final ActiveGuideActivity activity;

	IntroCallback(ActiveGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setLineCount(int lineCount) {
	}

	@Override
	public void setSize(int width, int height) {
		ActiveGuideActivity.getScrollView(activity).scrollTo(0, 0);
	}
}
