package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

class PageFlipSelectListener implements DialogInterface.OnClickListener {
	private final ScreenDisplayActivity activity;

	PageFlipSelectListener(ScreenDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.pageFlipIndex = which;
		SettingsStore.putString("SettingPageSwitch", String.valueOf(which));
		ScreenDisplayActivity.getTurnText(activity).setText(activity.pageFlipOptions[which]);
		dialog.dismiss();
	}
}
