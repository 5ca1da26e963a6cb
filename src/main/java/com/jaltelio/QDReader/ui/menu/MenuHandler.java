package com.jaltelio.QDReader.ui.menu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.quararex.cloudary.R;

/**
 * The menu's main-thread handler: the reading timer's end (MSG_TIMER_STOP) leaves the book; the
 * answer of the new-chapter check (MSG_UPDATE_CHECKED, arg1 1 when the server has more chapters)
 * takes the new list and opens the next chapter, or says this is the last one.
 */
class MenuHandler extends Handler {
	static final int MSG_TIMER_STOP = 1;
	static final int MSG_UPDATE_CHECKED = 2;

	private final QDReaderMenu menu;

	MenuHandler(QDReaderMenu menu) {
		super(Looper.getMainLooper());
		this.menu = menu;
	}

	@Override
	public void handleMessage(Message msg) {
		TextReadActivity activity = (TextReadActivity) menu.getContext();
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == MSG_TIMER_STOP) {
			activity.readContentView.stopAutoScroll();
			activity.readContentView.exitReading();
		} else if (msg.what == MSG_UPDATE_CHECKED) {
			menu.dialogHelper.dismiss();
			if (msg.arg1 == 1) {
				activity.loadChapters();
				activity.readContentView.reloadChapter();
			}
			if (activity.readContentView.hasNextChapter()) {
				activity.readContentView.gotoNextChapter();
				menu.updateProgress();
			} else {
				activity.showToast(activity.getString(R.string.qdmenu_last_chapter));
			}
		}
	}
}
