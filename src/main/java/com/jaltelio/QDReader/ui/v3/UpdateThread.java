package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.components.ChapterDirectory;

/** Asks the server whether the book has new chapters and has the reader take the new list. */
class UpdateThread implements Runnable {
	private final TextReadActivity activity;

	UpdateThread(TextReadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ChapterDirectory directory = ChapterDirectory.load(activity.bookItem.qdBookId);
			int known = activity.chapterList == null ? 0 : activity.chapterList.size();
			if (directory.getChapters().size() != known || directory.getUpdateTime() != activity.bookItem.updateTime) {
				activity.handler.sendEmptyMessage(ReadHandler.MSG_CHAPTERS_UPDATED);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
