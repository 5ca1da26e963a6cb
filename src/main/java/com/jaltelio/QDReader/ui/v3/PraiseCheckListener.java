package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the setting SettingIsPraise ("1" on, "0" off). */
class PraiseCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;

	PraiseCheckListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingIsPraise", checked ? "1" : "0");
	}
}
