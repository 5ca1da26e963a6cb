package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingAutoDownloadBookMark ("1" on, "0" off). */
class AutoBookmarkCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	AutoBookmarkCheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingAutoDownloadBookMark", checked ? "1" : "0");
	}
}
