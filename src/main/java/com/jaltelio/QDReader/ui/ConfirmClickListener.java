package com.jaltelio.QDReader.ui;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

/** The user agrees to the start notice: network use is allowed and the splash goes on loading. */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final SplashActivity activity;

	ConfirmClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsStore.setSetting("SettingUseNetworkNotice", "1");
		dialog.dismiss();
		activity.loadInitialData();
	}
}
