package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

class FullScreenCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ScreenDisplayActivity activity;

	FullScreenCheckListener(ScreenDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingFullScreen", checked ? "1" : "0");
	}
}
