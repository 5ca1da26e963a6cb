package com.jaltelio.QDReader.ui.v3;

import android.widget.CompoundButton;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the 360 Guard choice ("Setting360Guard"), only where 360 Guard is installed. */
class Qihoo360CheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MoreActivity activity;
	private final String isHas360;

	Qihoo360CheckListener(MoreActivity activity, String isHas360) {
		this.activity = activity;
		this.isHas360 = isHas360;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if ("1".equals(isHas360)) {
			SettingsStore.putString("Setting360Guard", checked ? "1" : "0");
		} else {
			button.setChecked(false);
		}
	}
}
