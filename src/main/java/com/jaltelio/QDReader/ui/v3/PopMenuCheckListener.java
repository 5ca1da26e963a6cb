package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** The pop menu flag is stored inverted: "0" when checked. */
class PopMenuCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ScreenDisplayActivity activity;

	PopMenuCheckListener(ScreenDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		SettingsStore.putString("SettingPopMenu", checked ? "0" : "1");
	}
}
