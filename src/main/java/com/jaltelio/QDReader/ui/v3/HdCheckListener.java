package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingHD ("1" on, "0" off). */
class HdCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	HdCheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingHD", checked ? "1" : "0");
	}
}
