package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.content.OnlineContent;
import com.jaltelio.QDReader.ui.BaseApplication;

/**
 * Where a chapter is fetched from and kept: the reader's own chapter URLs and files (the text
 * reader opens a downloaded chapter from that file). A VIP chapter's URL carries the user's token.
 */
public class DownloadUrls {
	public static String getChapterUrl(int bookId, int chapterId) {
		return OnlineContent.getChapterUrl(bookId, chapterId);
	}

	public static String getVipChapterUrl(int bookId, int chapterId) {
		return OnlineContent.getVipChapterUrl(bookId, chapterId);
	}

	public static String getChapterPath(int bookId, int chapterId) {
		return OnlineContent.getChapterFile(BaseApplication.getInstance(), bookId, chapterId).getAbsolutePath();
	}

	public static String getVipChapterPath(int bookId, int chapterId) {
		return getChapterPath(bookId, chapterId);
	}
}
