package com.jaltelio.QDReader.ui.v3;

import com.jaltelio.QDReader.content.OnlineContent;
import com.jaltelio.QDReader.content.ReaderTheme;
import com.jaltelio.QDReader.model.ChapterItem;

/**
 * Fetches the next count free chapters after the given one ahead of reading, so they open
 * without waiting; chapters already stored and VIP chapters are left alone.
 */
class ChapterDownloadTask implements Runnable {
	private final TextReadActivity activity;
	private final int count;
	private final ChapterItem chapter;

	ChapterDownloadTask(TextReadActivity activity, int count, ChapterItem chapter) {
		this.activity = activity;
		this.count = count;
		this.chapter = chapter;
	}

	@Override
	public void run() {
		ReaderTheme content = activity.readContentView == null ? null : activity.readContentView.content;
		if (!(content instanceof OnlineContent)) {
			return;
		}
		OnlineContent online = (OnlineContent) content;
		int index = online.getChapters().indexOf(chapter);
		for (int i = index + 1; index >= 0 && i <= index + count && i < online.getChapterCount(); i++) {
			ChapterItem next = online.getChapter(i);
			if (next.isVip == 0 && !online.isDownloaded(i)) {
				try {
					online.loadChapter(i);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
}
