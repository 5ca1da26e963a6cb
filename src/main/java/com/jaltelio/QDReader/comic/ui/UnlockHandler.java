package com.jaltelio.QDReader.comic.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;

/** The chapter's cover has been fetched: the unlock screen shows it. */
class UnlockHandler extends Handler {
	private final ComicUnLockActivity activity;

	UnlockHandler(ComicUnLockActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ComicChapterLoader.MSG_COVERS && !activity.isFinishing()) {
			ComicUnLockActivity.reloadCover(activity);
		}
	}
}
