package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingComicCoverNoImage ("1" on, "0" off). */
class NoImage2CheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	NoImage2CheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingComicCoverNoImage", checked ? "1" : "0");
	}
}
