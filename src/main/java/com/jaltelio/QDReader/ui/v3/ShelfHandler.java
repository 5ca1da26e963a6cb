package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/** The categories have been read: the rows are built from them. */
class ShelfHandler extends Handler {
	static final int MSG_CATEGORIES = 1;
	private final BookShelfManager manager;

	ShelfHandler(BookShelfManager manager) {
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_CATEGORIES && !manager.isFinishing()) {
			manager.categories = (ArrayList) msg.obj;
			BookShelfManager.refreshCategoryList(manager);
		}
	}
}
