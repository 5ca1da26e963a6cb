package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the brightness choice: the system's, or the bar's value (stored plus one, as the screen reads it). */
class BrightnessConfirmListener implements DialogInterface.OnClickListener {
	private final ScreenDisplayActivity activity;

	BrightnessConfirmListener(ScreenDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean system = ScreenDisplayActivity.getSystemBrightnessCheck(activity).isChecked();
		SettingsStore.putString("SettingSystemBrightness", system ? "1" : "0");
		if (!system) {
			int value = activity.brightnessSeekBar.getProgress();
			SettingsStore.putString("SettingBrightness", String.valueOf(value + 1));
			ScreenDisplayActivity.getLightText(activity).setText(value + "%");
		}
		dialog.dismiss();
	}
}
