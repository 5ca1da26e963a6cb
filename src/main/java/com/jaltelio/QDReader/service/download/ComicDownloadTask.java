package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.util.ComicStorage;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONObject;

/**
 * Fetches one comic chapter ("ComicChapter") and stores it where the comic reader reads it, for
 * the user it was given to when it is a VIP chapter. Clearing downloading before it runs skips
 * it. isTemp marks a chapter fetched for reading now rather than for the download list.
 */
public class ComicDownloadTask implements Runnable {
	public final String bookDir;
	public final int bookId;
	public final ComicChapter chapter;
	public final long userId;
	public final boolean isTemp;
	public volatile boolean downloading = true;
	private final ComicDownloadCallback callback;
	private final int retry;

	public ComicDownloadTask(String bookDir, int bookId, ComicChapter chapter, long userId, ComicDownloadCallback callback,
			int retry, boolean isTemp) {
		this.bookDir = bookDir;
		this.bookId = bookId;
		this.chapter = chapter;
		this.userId = userId;
		this.callback = callback;
		this.retry = retry;
		this.isTemp = isTemp;
	}

	@Override
	public void run() {
		boolean success = false;
		if (downloading) {
			int tries = retry;
			int result;
			do {
				result = download(bookId, chapter.chapterId, chapter.vip, userId);
				tries++;
			} while (result < 0 && downloading && tries <= ChapterFileDownloadTask.MAX_RETRY);
			success = result == 1;
			if (success) {
				chapter.downloaded = 1;
				chapter.setJsonPath(ComicStorage.getChapterPath(bookId, chapter.chapterId));
			}
		}
		downloading = false;
		if (callback != null) {
			callback.onFinished(this, success);
		}
	}

	/**
	 * 1 when stored, 0 when the server refused the chapter, -1 when it could not be reached. A VIP
	 * chapter is stored for userId alone (the comic reader reads it back only for that user).
	 */
	static int download(int bookId, int chapterId, int vip, long userId) {
		String url = String.format(UrlConstants.API_URL_FORMAT, "ComicChapter") + "?BookId=" + bookId + "&ChapterId=" + chapterId
				+ "&Token=" + java.net.URLEncoder.encode(SettingsStore.getString("SettingUserToken", ""));
		ResponseHolder holder = HttpClientHolder.execute(url, null);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		if (json == null) {
			return -1;
		}
		JSONObject data = json.optJSONObject("Data");
		if (json.optInt("Result", -1) != 0 || data == null) {
			return 0;
		}
		try {
			ComicStorage.saveChapter(bookId, chapterId, vip == 0 ? 0 : userId, data.toString());
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
