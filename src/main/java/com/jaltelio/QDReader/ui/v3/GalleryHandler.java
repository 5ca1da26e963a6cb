package com.jaltelio.QDReader.ui.v3;

import android.os.Handler;
import android.os.Message;

/** Message 1: the fast books arrived; the gallery and the list are built. */
class GalleryHandler extends Handler {
	static final int MSG_LOADED = 1;
	private final FastBookActivity activity;

	GalleryHandler(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_LOADED || activity.isFinishing()) {
			return;
		}
		activity.isRefreshing = false;
		activity.listView.stopRefresh();
		if (activity.galleryArray != null && activity.galleryArray.length() > 0) {
			FastBookActivity.buildGallery(activity);
		}
		FastBookActivity.bindBookList(activity);
	}
}
