package com.jaltelio.QDReader.ui;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/**
 * Whether a vote or tip is also shared: remembered for the next time.
 */
class ShareCheckedListener implements CompoundButton.OnCheckedChangeListener {

	ShareCheckedListener(BaseActivity activity) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SettingsStore.putString("SettingInteractionShare", isChecked ? "1" : "0");
	}
}
