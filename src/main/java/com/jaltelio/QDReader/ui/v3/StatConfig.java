package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.ui.BaseApplication;

/**
 * What the ui.v3 screens report with their statistics (the page key, the source and the shelf
 * category's name) and read from the application: the user, the folder of downloaded fonts.
 */
class StatConfig {
	static String pageKey = "";
	static String statSource = "";
	static String categoryStatName = "";
	/** Set when the shelf changed and its screens reload their lists. */
	static boolean refreshFlag;
	private static final StatConfig instance = new StatConfig();

	static StatConfig getInstance() {
		return instance;
	}

	static long getUserId() {
		return BaseApplication.getInstance().getQDUserId();
	}

	String getFontDirectory() {
		return BaseApplication.getInstance().getFileCache().getRootPath() + "fonts/";
	}
}
