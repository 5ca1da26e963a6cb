package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.core.SettingsStore;

/** Skips the guide for good and opens the main screen. */
class SkipClickListener implements View.OnClickListener {
	private final ActiveGuideActivity activity;

	SkipClickListener(ActiveGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SettingsStore.setString("isTiaoGuo", "YES");
		activity.trackEvent("ActiveGuideActivity", "tiaoguo", "mainGroupActivity", "", "", "");
		ActiveGuideActivity.openMainGroup(activity);
	}
}
