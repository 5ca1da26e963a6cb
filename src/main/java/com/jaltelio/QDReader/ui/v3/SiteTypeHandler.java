package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

/** Message 1: the site type's tabs have arrived and are built. */
class SiteTypeHandler extends Handler {
	static final int MSG_TABS = 1;
	private final BookStore_SiteType_Activity activity;

	SiteTypeHandler(BookStore_SiteType_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_TABS && !activity.isFinishing()) {
			BookStore_SiteType_Activity.initTabs(activity);
		}
	}
}
