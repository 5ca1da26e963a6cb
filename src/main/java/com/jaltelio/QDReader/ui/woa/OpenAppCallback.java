package com.jaltelio.QDReader.ui.woa;

import android.content.Intent;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.ActivityResultCallback;

/** Signed in: the game that asked for the login is opened again and this screen closes. */
class OpenAppCallback implements ActivityResultCallback {
	private final GameLoginActivity activity;

	OpenAppCallback(GameLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult() {
		String packageName = SettingsStore.getString("lastPlayGame", "");
		if (packageName.length() > 0) {
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent != null) {
				activity.startActivity(intent);
			}
		}
		activity.finish();
	}
}
