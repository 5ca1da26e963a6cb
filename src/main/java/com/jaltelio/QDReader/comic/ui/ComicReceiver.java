package com.jaltelio.QDReader.comic.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.comic.loader.ComicLoaderFactory;
import com.quararex.cloudary.R;

/**
 * Chapters that came for the comic reader: a chapter opened anew replaces the pages shown, the
 * next chapter's pages follow them and the previous chapter's go before them; a chapter that could
 * not be had is told with the server's message.
 */
class ComicReceiver extends BroadcastReceiver {
	private final ComicReadActivity activity;

	ComicReceiver(ComicReadActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int chapterId = intent.getIntExtra("ChapterId", 0);
		if (ComicLoaderFactory.ACTION_SHOW_COMIC.equals(action)) {
			switch (intent.getIntExtra("Type", ComicLoaderFactory.TYPE_OPEN)) {
			case ComicLoaderFactory.TYPE_NEXT:
				activity.loadNextChapter(chapterId);
				break;
			case ComicLoaderFactory.TYPE_PREVIOUS:
				activity.loadPreviousChapter(chapterId);
				break;
			default:
				if (activity.readerView != null) {
					ComicReadActivity.accessContentContainer(activity).removeView(activity.readerView);
				}
				activity.chapterId = chapterId;
				activity.readingBookId = 0;
				ComicReadActivity.accessShowReaderView(activity, chapterId);
				break;
			}
		} else if (ComicLoaderFactory.ACTION_SHOW_COMIC_FAIL.equals(action)) {
			ComicReadActivity.accessLoadingBar(activity).setVisibility(View.GONE);
			activity.loadProgress = 0;
			String message = intent.getStringExtra("Message");
			activity.toastWrapper.showToast(activity, message != null && message.length() > 0 ? message
					: activity.getString(R.string.jiazai_shibai_jianchawangluo), 0);
		}
	}
}
