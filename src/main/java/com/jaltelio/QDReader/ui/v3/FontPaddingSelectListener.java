package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

class FontPaddingSelectListener implements DialogInterface.OnClickListener {
	private final ReadStyleActivity activity;

	FontPaddingSelectListener(ReadStyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedIndex = which;
		SettingsStore.putString("SettingReadPadding", String.valueOf(which));
		activity.fontPaddingText.setText(activity.fontPaddingOptions[which]);
		dialog.dismiss();
	}
}
