package com.jaltelio.QDReader.ui.GroupActivity;

import com.jaltelio.QDReader.core.SettingsStore;

/**
 * Runs once the screen is set up: reads which guides were already shown ("-1" means not yet) and
 * fills the shelf.
 */
class AfterInitTask implements Runnable {
	private final BooksViewActivity activity;

	AfterInitTask(BooksViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sortOrderKey = SettingsStore.getValue("SettingBookStoreGuidePopupWindowStatus_01", "-1");
		activity.recommendState = SettingsStore.getValue("SettingBookStoreGuidePopupWindowStatus_03", "-1");
		activity.recommendKey = SettingsStore.getValue("SettingBookStoreGuidePopupWindowStatus_04", "-1");
		// guide 4 follows guide 3
		activity.newMissionFlag = "0".equals(activity.recommendState) ? 0 : -1;
		activity.refreshBookList();
	}
}
