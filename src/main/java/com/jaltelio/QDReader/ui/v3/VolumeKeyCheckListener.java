package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingVolumeKeyPage ("1" on, "0" off). */
class VolumeKeyCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	VolumeKeyCheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingVolumeKeyPage", checked ? "1" : "0");
	}
}
