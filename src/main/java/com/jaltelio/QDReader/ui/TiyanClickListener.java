package com.jaltelio.QDReader.ui;

import android.view.View;

/** Leaves the guide's first step: the tags of the chosen channel are read and the tag step shows. */
class TiyanClickListener implements View.OnClickListener {
	private final ActiveGuideActivity activity;

	TiyanClickListener(ActiveGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ActiveGuideActivity.setCurrentRequest(activity, ActiveGuideActivity.getSelectedIndex(activity));
		ActiveGuideActivity.parseTagData(activity, ActiveGuideActivity.getJsonData(activity));
		ActiveGuideActivity.markLoaded(activity);
		ActiveGuideActivity.getScrollView(activity).setVisibility(View.GONE);
		ActiveGuideActivity.getSecondStepLayout(activity).setVisibility(View.VISIBLE);
		activity.trackEvent("ActiveGuideActivity", "tiyan", String.valueOf(ActiveGuideActivity.getCurrentRequest(activity)),
				"", "", "");
	}
}
