package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingComicReadingTip ("1" on, "0" off). */
class NoImage1CheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	NoImage1CheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingComicReadingTip", checked ? "1" : "0");
	}
}
