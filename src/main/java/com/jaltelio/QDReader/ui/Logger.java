package com.jaltelio.QDReader.ui;

/**
 * Brings the categories drawer up to date: it shows the chosen category, and opens once by
 * itself when the drawer setting asks for it ("YES") and there are categories.
 */
class Logger implements Runnable {
	private final BookStore_PaiHang_Activity activity;

	Logger(BookStore_PaiHang_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (BookStore_PaiHang_Activity.getDrawerList(activity) == null) {
			return;
		}
		BookStore_PaiHang_Activity.getDrawerList(activity).setSelection(BookStore_PaiHang_Activity.getSelectedIndex(activity));
		if (!BookStore_PaiHang_Activity.isDataLoaded(activity)
				&& "YES".equals(BookStore_PaiHang_Activity.getShowDrawer(activity))
				&& BookStore_PaiHang_Activity.getAllItems(activity).size() > 0) {
			BookStore_PaiHang_Activity.getDrawerLayout(activity).openDrawer(BookStore_PaiHang_Activity.getDrawerList(activity));
			com.jaltelio.QDReader.core.AppConfig.settings.putString("SettingShowPaiHangDrawer", "NO");
		}
	}
}
