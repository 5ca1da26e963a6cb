package com.jaltelio.QDReader.ui;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** The start notice's "don't ask again" box: its state is kept as "SettingIsChecked". */
class NoticeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final SplashActivity activity;

	NoticeCheckListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.noticeChecked = isChecked;
		SettingsStore.setSetting("SettingIsChecked", isChecked ? "1" : "0");
	}
}
