package com.jaltelio.QDReader.ui;

import android.view.View;

/** The "more" button of a screen's title bar opens its menu (on the rankings: the categories drawer). */
class MoreClickListener implements View.OnClickListener {
	private final BaseActivity host;

	MoreClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host instanceof InteractionNewActivity) {
			InteractionNewActivity.showMoreMenu((InteractionNewActivity) host);
		} else if (host instanceof BookStore_PaiHang_Activity) {
			BookStore_PaiHang_Activity paiHang = (BookStore_PaiHang_Activity) host;
			android.support.v4.widget.DrawerLayout drawer = BookStore_PaiHang_Activity.getDrawerLayout(paiHang);
			View list = BookStore_PaiHang_Activity.getDrawerList(paiHang);
			if (drawer.isDrawerOpen(list)) {
				drawer.closeDrawer(list);
			} else {
				drawer.openDrawer(list);
			}
		}
	}
}
