package com.jaltelio.QDReader.service.download;

import android.content.Intent;

import com.jaltelio.QDReader.comic.loader.ComicLoaderFactory;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.core.BookPath;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The chapters being downloaded: text chapters (chapterItems), comic chapters (comicChapters) and
 * the comic tasks by chapter id, all under lock. Each chapter that ends is broadcast as
 * ACTION_CHAPTER_DOWNLOAD_PROGRESS and ACTION_CHAPTER_COMPLETE with its BookId and ChapterId.
 */
public class ChapterDownloadManager {
	public static final String ACTION_CHAPTER_DOWNLOAD_PROGRESS = "com.jaltelio.QDReader.ACTION_CHAPTER_DOWNLOAD_PROGRESS";
	public static final String ACTION_CHAPTER_COMPLETE = "com.jaltelio.QDReader.ACTION_CHAPTER_COMPLETE";

	private static ChapterDownloadManager instance;

	public final Object lock = new Object();
	public final List<ChapterItem> chapterItems = new ArrayList<ChapterItem>();
	public final List<ComicChapter> comicChapters = new ArrayList<ComicChapter>();
	public final HashMap<Integer, Integer> chapterIds = new HashMap<Integer, Integer>();
	public final HashMap<Integer, ComicDownloadTask> comicTasks = new HashMap<Integer, ComicDownloadTask>();

	public static synchronized ChapterDownloadManager getInstance() {
		if (instance == null) {
			instance = new ChapterDownloadManager();
		}
		return instance;
	}

	/** Queues the text chapters of a book that are not downloaded yet and not queued already. */
	public void addChapters(int bookId, ArrayList items) {
		if (items == null) {
			return;
		}
		for (Object o : items) {
			ChapterItem item = (ChapterItem) o;
			if (item.isDownloaded == 1 || !register(bookId, item)) {
				continue;
			}
			String url = item.isVip == 1 ? DownloadUrls.getVipChapterUrl(bookId, item.chapterId) : DownloadUrls.getChapterUrl(bookId, item.chapterId);
			String file = item.isVip == 1 ? DownloadUrls.getVipChapterPath(bookId, item.chapterId) : DownloadUrls.getChapterPath(bookId, item.chapterId);
			TaskExecutor.getInstance().execute(new ChapterFileDownloadTask(url, file, 0, this, item));
		}
	}

	/** Queues the chapters of a comic book given as chapter items. */
	public void addComicChapters(int bookId, ArrayList items) {
		if (items == null) {
			return;
		}
		for (Object o : items) {
			ChapterItem item = (ChapterItem) o;
			if (item.isDownloaded == 1 || !register(bookId, item)) {
				continue;
			}
			TaskExecutor.getInstance().execute(new ChapterDownloadTask(bookId, item, this, 0));
		}
	}

	/** Queues comic chapters (isTemp: for reading now). */
	public void addChapters(int bookId, ArrayList items, boolean isTemp) {
		if (items == null) {
			return;
		}
		long userId = BaseApplication.getInstance().getQDUserId();
		for (Object o : items) {
			ComicChapter chapter = (ComicChapter) o;
			ComicDownloadTask task;
			synchronized (lock) {
				if (chapter.downloaded == 1 || chapterIds.containsKey(chapter.chapterId)) {
					continue;
				}
				chapter.bookId = bookId;
				comicChapters.add(chapter);
				chapterIds.put(chapter.chapterId, chapter.chapterId);
				task = new ComicDownloadTask(BookPath.getBookDir(bookId), bookId, chapter, userId,
						new ComicDownloadCallback(this, isTemp), 0, isTemp);
				comicTasks.put(chapter.chapterId, task);
			}
			TaskExecutor.getInstance().execute(task);
		}
	}

	private boolean register(int bookId, ChapterItem item) {
		synchronized (lock) {
			if (chapterIds.containsKey(item.chapterId)) {
				return false;
			}
			item.bookId = bookId;
			chapterItems.add(item);
			chapterIds.put(item.chapterId, item.chapterId);
			return true;
		}
	}

	public boolean isDownloading(int chapterId) {
		synchronized (lock) {
			return chapterIds.containsKey(chapterId);
		}
	}

	/** A chapter ended (written or not): it leaves the lists and the screens are told. */
	public void onChapterFinished(int bookId, int chapterId, boolean success) {
		synchronized (lock) {
			chapterIds.remove(chapterId);
			for (int i = chapterItems.size() - 1; i >= 0; i--) {
				if (chapterItems.get(i).chapterId == chapterId) {
					chapterItems.remove(i);
				}
			}
		}
		BaseApplication app = BaseApplication.getInstance();
		Intent progress = new Intent(ACTION_CHAPTER_DOWNLOAD_PROGRESS);
		progress.putExtra("BookId", bookId);
		progress.putExtra("ChapterId", chapterId);
		progress.putExtra("Success", success);
		app.sendBroadcast(progress);
		Intent complete = new Intent(ACTION_CHAPTER_COMPLETE);
		complete.putExtra("BookId", bookId);
		complete.putExtra("ChapterId", chapterId);
		complete.putExtra("Success", success);
		app.sendBroadcast(complete);
	}

	void sendComicChapterComplete(int bookId, int chapterId, boolean success) {
		Intent intent = new Intent(ComicLoaderFactory.ACTION_COMIC_CHAPTER_COMPLETE);
		intent.putExtra("BookId", bookId);
		intent.putExtra("ChapterId", chapterId);
		intent.putExtra("Success", success);
		BaseApplication.getInstance().sendBroadcast(intent);
	}
}
