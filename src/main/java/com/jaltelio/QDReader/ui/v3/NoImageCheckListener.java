package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingBookStoreNoImage ("1" on, "0" off). */
class NoImageCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	NoImageCheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingBookStoreNoImage", checked ? "1" : "0");
	}
}
