package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.dialog.ColorPickerDialog;

/** Keeps the picked text or background colour of the reader. */
class ColorPickListener implements ColorPickerDialog.OnColorChangedListener {
	private final ReadStyleActivity activity;
	private final boolean isFontColor;

	ColorPickListener(ReadStyleActivity activity, boolean isFontColor) {
		this.activity = activity;
		this.isFontColor = isFontColor;
	}

	@Override
	public void colorChanged(int color) {
		SettingsStore.putString(isFontColor ? "SettingFontColor" : "SettingBackColor", String.valueOf(color));
	}
}
