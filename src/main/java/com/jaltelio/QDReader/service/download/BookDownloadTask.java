package com.jaltelio.QDReader.service.download;

import android.content.Intent;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.json.ChapterJsonParser;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * A whole book's download: its chapter list is fetched, then each chapter in turn (actionType 0: a
 * text book, actionType 1: a comic). A chapter already on disk is kept unless fullUpdate; one the
 * server refuses (a VIP chapter not bought) is left out. progress/total count the chapters; at the
 * end ACTION_BOOK_DOWNLOAD_COMPLETED is broadcast with QDBookId.
 */
public class BookDownloadTask implements Runnable {
	public static final String ACTION_BOOK_DOWNLOAD_COMPLETED = "com.jaltelio.QDReader.ACTION_BOOK_DOWNLOAD_COMPLETED";

	public int actionType;
	public int bookId;
	public String bookName;
	public boolean fullUpdate;
	public int progress;
	public int total;
	public int downloadType;
	public volatile boolean stopped;

	@Override
	public void run() {
		int done = 0;
		try {
			done = actionType == 1 ? downloadComic() : downloadText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		DownloadManager.getInstance().onTaskFinished(this);
		Intent intent = new Intent(ACTION_BOOK_DOWNLOAD_COMPLETED);
		intent.putExtra("QDBookId", bookId);
		intent.putExtra("Count", done);
		intent.putExtra("Stopped", stopped);
		BaseApplication.getInstance().sendBroadcast(intent);
	}

	private int downloadText() throws Exception {
		JSONObject data = ChapterJsonParser.fetchDirectory(bookId, 0);
		if (data == null) {
			return 0;
		}
		ChapterItem[] chapters = ChapterJsonParser.parseChapters(data);
		total = chapters.length;
		int done = 0;
		for (ChapterItem item : chapters) {
			if (stopped) {
				break;
			}
			String file = item.isVip == 1 ? DownloadUrls.getVipChapterPath(bookId, item.chapterId) : DownloadUrls.getChapterPath(bookId, item.chapterId);
			if (fullUpdate || !new File(file).exists()) {
				String url = item.isVip == 1 ? DownloadUrls.getVipChapterUrl(bookId, item.chapterId) : DownloadUrls.getChapterUrl(bookId, item.chapterId);
				if (ChapterFileDownloadTask.download(url, file) == 1) {
					done++;
				}
			}
			progress++;
		}
		return done;
	}

	private int downloadComic() {
		String url = String.format(UrlConstants.API_URL_FORMAT, "ComicChapterList") + "?BookId=" + bookId
				+ "&Token=" + java.net.URLEncoder.encode(SettingsStore.getString("SettingUserToken", ""));
		JSONObject json = HttpClientHolder.execute(url, null).getJson();
		JSONObject data = json == null || json.optInt("Result", -1) != 0 ? null : json.optJSONObject("Data");
		JSONArray list = data == null ? null : data.optJSONArray("Chapters");
		if (list == null) {
			return 0;
		}
		total = list.length();
		long userId = BaseApplication.getInstance().getQDUserId();
		int done = 0;
		for (int i = 0; i < list.length() && !stopped; i++) {
			JSONObject chapter = list.optJSONObject(i);
			if (chapter != null && ComicDownloadTask.download(bookId, chapter.optInt("ChapterId"), chapter.optInt("IsVip"), userId) == 1) {
				done++;
			}
			progress++;
		}
		return done;
	}
}
