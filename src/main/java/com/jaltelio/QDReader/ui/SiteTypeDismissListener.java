package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

/** The reader keeps the site type: the automatic switch is not offered again. */
class SiteTypeDismissListener implements DialogInterface.OnClickListener {
	private final MainGroupActivity activity;

	SiteTypeDismissListener(MainGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsStore.setSetting("SettingAutoSwitchToMyIsGirl", "2");
		dialog.dismiss();
	}
}
