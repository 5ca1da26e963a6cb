package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingReadTextNoImage ("1" on, "0" off). */
class ReadTextNoImageListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	ReadTextNoImageListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingReadTextNoImage", checked ? "1" : "0");
	}
}
