package com.jaltelio.QDReader.comic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A chapter download ended or moved on: the manager's pages show it. */
class ChapterDownloadReceiver extends BroadcastReceiver {
	private final ComicManagerActivity activity;

	ChapterDownloadReceiver(ComicManagerActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getIntExtra("BookId", activity.bookId) != activity.bookId) {
			return;
		}
		activity.downloadFragment.onChapterDownloaded(intent.getIntExtra("ChapterId", 0));
		activity.refreshViews();
	}
}
