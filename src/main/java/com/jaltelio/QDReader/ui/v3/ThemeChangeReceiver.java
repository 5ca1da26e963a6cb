package com.jaltelio.QDReader.ui.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The new theme is in place: the loading message closes and the old screen's picture fades out. */
class ThemeChangeReceiver extends BroadcastReceiver {
	private final ThemeChangeActivity activity;

	ThemeChangeReceiver(ThemeChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ThemeChangeActivity.getLoadingDialog(activity).isShowing()) {
			ThemeChangeActivity.getLoadingDialog(activity).dismiss();
		}
		ThemeChangeActivity.hideScreenShot(activity);
	}
}
