package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingBig5 ("1" on, "0" off). */
class Big5CheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	Big5CheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingBig5", checked ? "1" : "0");
	}
}
