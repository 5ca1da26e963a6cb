package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

/**
 * Keeps the chosen background: option i is stored as i + 1 for the first two and i + 2 above
 * them (the inverse of the style screen's reading); the last option picks a picture of the user's
 * ("-999").
 */
class BgImageSelectListener implements DialogInterface.OnClickListener {
	private final ReadStyleActivity activity;
	private final String[] options;

	BgImageSelectListener(ReadStyleActivity activity, String[] options) {
		this.activity = activity;
		this.options = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.bgImageIndex = which;
		ReadStyleActivity.getBgImageText(activity).setText(options[which]);
		dialog.dismiss();
		if (which == options.length - 1) {
			SettingsStore.putString("SettingBackImage", "-999");
			activity.pickBackgroundImage();
		} else {
			SettingsStore.putString("SettingBackImage", String.valueOf(which <= 1 ? which + 1 : which + 2));
		}
	}
}
