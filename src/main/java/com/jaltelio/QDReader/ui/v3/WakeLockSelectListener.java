package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

/** Keeps the screen timeout: options map to "0" (system), "2", "5", "10" minutes and "1" (always on). */
class WakeLockSelectListener implements DialogInterface.OnClickListener {
	private static final String[] VALUES = { "0", "2", "5", "10", "1" };
	private final ScreenDisplayActivity activity;

	WakeLockSelectListener(ScreenDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.wakeLockIndex = which;
		SettingsStore.putString("SettingWakeLock", VALUES[which]);
		ScreenDisplayActivity.getShutText(activity).setText(activity.wakeLockOptions[which]);
		dialog.dismiss();
	}
}
