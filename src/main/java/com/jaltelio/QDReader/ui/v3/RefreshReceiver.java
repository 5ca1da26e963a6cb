package com.jaltelio.QDReader.ui.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A chapter finished downloading, or the bookmarks changed: the directory screen shows it. */
class RefreshReceiver extends BroadcastReceiver {
	private final QDDirectoryActivity activity;

	RefreshReceiver(QDDirectoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("DOWNLOAD_CHAPTER_FINISH_ACTION".equals(intent.getAction())) {
			new Thread(new LoadVolumesRunnable(activity)).start();
			if (QDDirectoryActivity.getChapterAdapter(activity) != null) {
				QDDirectoryActivity.getChapterAdapter(activity).notifyDataSetChanged();
			}
		} else {
			QDDirectoryActivity.getBookmarkHelper(activity).loadBookmarks();
		}
	}
}
