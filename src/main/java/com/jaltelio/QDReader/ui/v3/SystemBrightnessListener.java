package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.CompoundButton;

/** With the system's brightness the bar is of no use and hides. */
class SystemBrightnessListener implements CompoundButton.OnCheckedChangeListener {
	private final ScreenDisplayActivity activity;

	SystemBrightnessListener(ScreenDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.brightnessSeekBar.setVisibility(checked ? View.GONE : View.VISIBLE);
	}
}
