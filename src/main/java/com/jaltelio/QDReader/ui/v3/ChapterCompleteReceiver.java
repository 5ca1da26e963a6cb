package com.jaltelio.QDReader.ui.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.model.ChapterItem;

/**
 * A chapter of a book finished downloading (ACTION_CHAPTER_COMPLETE with QDBookId and ChapterId):
 * when it is the chapter the reader shows, the reader loads it again.
 */
class ChapterCompleteReceiver extends BroadcastReceiver {
	private final TextReadActivity activity;

	ChapterCompleteReceiver(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.bookItem == null || activity.readContentView == null
				|| intent.getIntExtra("QDBookId", -1) != activity.bookItem.qdBookId) {
			return;
		}
		ChapterItem current = activity.readContentView.getCurrentChapter();
		if (current != null && current.chapterId == intent.getIntExtra("ChapterId", -1)) {
			activity.readContentView.reloadChapter();
		}
	}
}
