package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingNewShelf ("1" on, "0" off). */
class NewShelfCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	NewShelfCheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingNewShelf", checked ? "1" : "0");
	}
}
