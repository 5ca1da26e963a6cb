package com.jaltelio.QDReader.ui.controller;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;

/**
 * The store's reader preference: on creation the screen takes the stored site type
 * ("SettingSiteTypeId": 0 male, 1 female readers' books) and the name it is reported under.
 */
public class PreferenceController {
	private final BaseActivity activity;

	public PreferenceController(BaseActivity activity) {
		this.activity = activity;
		int siteType = Integer.parseInt(SettingsStore.getString("SettingSiteTypeId", String.valueOf(activity.siteSettings.siteType)));
		if (siteType >= 0) {
			activity.siteSettings.siteType = siteType;
		}
		activity.siteSettings.preferenceValue = activity.siteSettings.siteType == 1 ? "GirlPreference" : "BoyPreference";
	}
}
