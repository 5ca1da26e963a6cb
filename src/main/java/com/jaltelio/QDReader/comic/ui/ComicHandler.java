package com.jaltelio.QDReader.comic.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;
import com.jaltelio.QDReader.comic.manager.ComicHelper;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.quararex.cloudary.R;

/**
 * Messages of the comic reader: the chapter list has come (the chapter asked for, or else the
 * first, is opened), or a chapter or the list could not be shown (-1 and the list's failure).
 */
class ComicHandler extends Handler {
	private final ComicReadActivity activity;

	ComicHandler(ComicReadActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == ComicChapterLoader.MSG_LOADED) {
			ComicChapterLoader list = activity.chapterLoader;
			if (list.getChapter(activity.chapterId) == null) {
				ComicChapter first = list.getChapterAt(0);
				if (first == null) {
					fail();
					return;
				}
				activity.chapterId = first.chapterId;
			}
			ComicHelper.getInstance().load(activity, activity.qdBookId);
			activity.openChapter(activity.chapterId);
		} else if (msg.what == -1 || msg.what == ComicChapterLoader.MSG_FAILED) {
			fail();
		}
	}

	private void fail() {
		ComicReadActivity.accessLoadingBar(activity).setVisibility(View.GONE);
		activity.loadProgress = 0;
		activity.toastWrapper.showToast(activity, activity.getString(R.string.jiazai_shibai_jianchawangluo), Toast.LENGTH_SHORT);
	}
}
