package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

class LineHeightSelectListener implements DialogInterface.OnClickListener {
	private final ReadStyleActivity activity;

	LineHeightSelectListener(ReadStyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedIndex = which;
		SettingsStore.putString("SettingLineHeight", String.valueOf(which));
		ReadStyleActivity.getLineHeightText(activity).setText(activity.lineHeightOptions[which]);
		dialog.dismiss();
	}
}
