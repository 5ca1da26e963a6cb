package com.jaltelio.QDReader.ui.menu;

import android.os.Message;

import com.jaltelio.QDReader.components.ChapterDirectory;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/** Off the UI thread: asks the server whether the book has chapters past the last one read. */
class ChapterUpdateCheckTask implements Runnable {
	private final QDReaderMenu menu;

	ChapterUpdateCheckTask(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void run() {
		TextReadActivity activity = (TextReadActivity) menu.getContext();
		int more = 0;
		try {
			int known = activity.chapterList == null ? 0 : activity.chapterList.size();
			more = ChapterDirectory.load(activity.bookItem.qdBookId).getChapters().size() > known ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = menu.handler.obtainMessage(MenuHandler.MSG_UPDATE_CHECKED, more, 0);
		menu.handler.sendMessage(msg);
	}
}
