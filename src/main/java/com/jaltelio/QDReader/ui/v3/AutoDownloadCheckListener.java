package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingAutoDownloadNextChapter ("1" on, "0" off). */
class AutoDownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	AutoDownloadCheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingAutoDownloadNextChapter", checked ? "1" : "0");
	}
}
