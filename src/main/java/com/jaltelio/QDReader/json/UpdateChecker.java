package com.jaltelio.QDReader.json;

import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.ui.BaseApplication;

/** Whether the server config names a newer version of the program ("VersionCode" above the installed one). */
public class UpdateChecker {
	public static boolean hasUpdate() {
		BaseApplication app = BaseApplication.getInstance();
		String latest = new ConfigStore(app).getValue("VersionCode");
		try {
			return latest != null && Integer.parseInt(latest.trim()) > app.versionCode;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
