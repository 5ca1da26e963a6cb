package com.jaltelio.QDReader.ui;

import android.view.View;

/** First step of the guide: the reader picks the girls' channel. */
class GirlClickListener implements View.OnClickListener {
	private final ActiveGuideActivity activity;

	GirlClickListener(ActiveGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActiveGuideActivity.setSelectedIndex(activity, ActiveGuideActivity.getQdmmType(activity));
		ActiveGuideActivity.getGirlText(activity).setTextColor(ActiveGuideActivity.getSelectorColor(activity));
		ActiveGuideActivity.getBoyText(activity).setTextColor(ActiveGuideActivity.getTextEnableColor(activity));
		ActiveGuideActivity.getGirlImg(activity).setSelected(true);
		ActiveGuideActivity.getBoyImg(activity).setSelected(false);
	}
}
