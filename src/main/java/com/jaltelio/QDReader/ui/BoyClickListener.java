package com.jaltelio.QDReader.ui;

import android.view.View;

/** First step of the guide: the reader picks the boys' channel. */
class BoyClickListener implements View.OnClickListener {
	private final ActiveGuideActivity activity;

	BoyClickListener(ActiveGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActiveGuideActivity.setSelectedIndex(activity, ActiveGuideActivity.getQidianType(activity));
		ActiveGuideActivity.getBoyText(activity).setTextColor(ActiveGuideActivity.getSelectorColor(activity));
		ActiveGuideActivity.getGirlText(activity).setTextColor(ActiveGuideActivity.getTextEnableColor(activity));
		ActiveGuideActivity.getBoyImg(activity).setSelected(true);
		ActiveGuideActivity.getGirlImg(activity).setSelected(false);
	}
}
