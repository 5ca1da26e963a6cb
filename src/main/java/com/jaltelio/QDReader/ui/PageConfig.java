package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.core.SettingsStore;

/**
 * A screen's own statistics values: the page it reports as, and the offer balance once read (-1 before);
 * and the store's reader preference: the site type (0 male, 1 female readers' books, "SettingSiteTypeId")
 * and the store title's choice ("SettingGender").
 */
public class PageConfig {
	public int cpaBalance = -1;
	public String pageUrl = "";
	public int gender = Integer.parseInt(SettingsStore.getString("SettingGender", "0"));
	public int siteType = BaseApplication.getInstance().siteTypeId;
	public String preferenceValue = "";
}
