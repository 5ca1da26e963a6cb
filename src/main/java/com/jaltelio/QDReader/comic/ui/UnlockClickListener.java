package com.jaltelio.QDReader.comic.ui;

import android.content.Intent;
import android.view.View;

/**
 * Unlocking opens the comic's buy screen for the chapter (request 125); its answer refreshes the
 * chapter list and closes the unlock screen.
 */
class UnlockClickListener implements View.OnClickListener {
	private final ComicUnLockActivity activity;

	UnlockClickListener(ComicUnLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ComicBuyActivity.class);
		intent.putExtra("QDBookId", ComicUnLockActivity.getComicId(activity));
		intent.putExtra("ChapterId", ComicUnLockActivity.getChapterId(activity));
		intent.putExtra("Source", "ComicUnLock");
		activity.startActivityForResult(intent, 125);
	}
}
