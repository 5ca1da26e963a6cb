package com.jaltelio.QDReader.comic.loader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.util.ComicStorage;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;

/**
 * The chapters of the comic being read, with their pages. loadChapter takes a chapter's pages
 * from the stored file, else from the server ("ComicChapter"; a free or bought chapter is then
 * stored), and broadcasts ACTION_SHOW_COMIC with the ChapterId and how it joins the chapters held
 * (Type: TYPE_OPEN replaces them, TYPE_NEXT follows them, TYPE_PREVIOUS goes before them), or
 * ACTION_SHOW_COMIC_FAIL with the server's Message.
 */
public class ComicLoaderFactory {
	public static final String ACTION_SHOW_COMIC = "com.jaltelio.QDReader.ACTION_SHOW_COMIC";
	public static final String ACTION_SHOW_COMIC_FAIL = "com.jaltelio.QDReader.ACTION_SHOW_COMIC_FAIL";
	public static final String ACTION_COMIC_CHAPTER_COMPLETE = "com.jaltelio.QDReader.ACTION_COMIC_CHAPTER_COMPLETE";
	public static final int TYPE_OPEN = 0;
	public static final int TYPE_NEXT = 1;
	public static final int TYPE_PREVIOUS = 2;

	private static ComicLoaderFactory instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Context context;
	private int sortType;
	private int bookId;
	/** The chapters held, in reading order. */
	private LinkedHashMap<Integer, ComicChapter> chapters = new LinkedHashMap<Integer, ComicChapter>();

	public static synchronized ComicLoaderFactory getInstance() {
		if (instance == null) {
			instance = new ComicLoaderFactory();
		}
		return instance;
	}

	public final void init(Context context, int sortType) {
		this.context = context.getApplicationContext();
		this.sortType = sortType;
	}

	public final LinkedHashMap<Integer, ComicChapter> getChapters() {
		return chapters;
	}

	public final ComicChapter getChapter(int chapterId) {
		return chapters.get(chapterId);
	}

	public final void loadChapter(final int qdBookId, final int chapterId) {
		if (qdBookId != bookId) {
			bookId = qdBookId;
			chapters = new LinkedHashMap<Integer, ComicChapter>();
		}
		final ComicChapter listed = ComicChapterLoader.getInstance(qdBookId).getChapter(chapterId);
		final long userId = BaseApplication.getInstance().getQDUserId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] message = new String[1];
				ComicChapter chapter = readStored(qdBookId, chapterId, listed, userId);
				if (chapter == null) {
					chapter = fetch(qdBookId, chapterId, listed, userId, message);
				}
				final ComicChapter loaded = chapter;
				final String failure = message[0];
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded == null || loaded.getComicItems() == null) {
							Intent intent = new Intent(ACTION_SHOW_COMIC_FAIL);
							intent.putExtra("ChapterId", chapterId);
							intent.putExtra("Message", failure);
							context.sendBroadcast(intent);
							return;
						}
						int type = join(qdBookId, loaded);
						Intent intent = new Intent(ACTION_SHOW_COMIC);
						intent.putExtra("ChapterId", chapterId);
						intent.putExtra("Type", type);
						context.sendBroadcast(intent);
					}
				});
			}
		}).start();
	}

	/**
	 * Fetches a chapter from the server and stores it (for this user when it is a vip chapter);
	 * null with the server's message when it was not given.
	 */
	private static ComicChapter fetch(int qdBookId, int chapterId, ComicChapter listed, long userId, String[] message) {
		String url = String.format(UrlConstants.API_URL_FORMAT, "ComicChapter") + "?BookId=" + qdBookId
				+ "&ChapterId=" + chapterId + "&Token=" + java.net.URLEncoder.encode(SettingsStore.getString("SettingUserToken", ""));
		ResponseHolder holder = HttpClientHolder.execute(url, null);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		if (json == null || json.optInt("Result", -1) != 0 || json.optJSONObject("Data") == null) {
			message[0] = json != null ? json.optString("Message") : String.valueOf(holder.statusCode);
			return null;
		}
		JSONObject data = json.optJSONObject("Data");
		ComicChapter chapter = fromListed(listed, chapterId);
		ComicChapter.fillFromJson(chapter, data);
		try {
			chapter.setJsonPath(ComicStorage.saveChapter(qdBookId, chapterId, chapter.vip == 0 ? 0 : userId, data.toString()));
			chapter.downloaded = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chapter;
	}

	/**
	 * Stores a chapter for reading without a connection, then broadcasts
	 * ACTION_COMIC_CHAPTER_COMPLETE with its BookId, ChapterId and whether it was had (Success).
	 */
	public final void downloadChapter(final Context context, final int qdBookId, final int chapterId) {
		final Context app = context.getApplicationContext();
		final ComicChapter listed = ComicChapterLoader.getInstance(qdBookId).getChapter(chapterId);
		final long userId = BaseApplication.getInstance().getQDUserId();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ComicChapter fetched = fetch(qdBookId, chapterId, listed, userId, new String[1]);
				final ComicChapter chapter = fetched != null && fetched.jsonPath != null ? fetched : null;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (chapter != null && listed != null) {
							listed.downloaded = 1;
							listed.setJsonPath(chapter.jsonPath);
						}
						Intent intent = new Intent(ACTION_COMIC_CHAPTER_COMPLETE);
						intent.putExtra("BookId", qdBookId);
						intent.putExtra("ChapterId", chapterId);
						intent.putExtra("Success", chapter != null);
						app.sendBroadcast(intent);
					}
				});
			}
		}).start();
	}

	private static ComicChapter fromListed(ComicChapter listed, int chapterId) {
		ComicChapter chapter = new ComicChapter();
		chapter.chapterId = chapterId;
		if (listed != null) {
			chapter.chapterName = listed.chapterName;
			chapter.bookName = listed.bookName;
			chapter.vip = listed.vip;
			chapter.buy = listed.buy;
			chapter.price = listed.price;
		}
		return chapter;
	}

	/** The chapter from its stored file when it is there and may be read by this user. */
	private static ComicChapter readStored(int qdBookId, int chapterId, ComicChapter listed, long userId) {
		String path = ComicStorage.getChapterPath(qdBookId, chapterId);
		if (!new File(path).exists()) {
			return null;
		}
		ComicChapter chapter = fromListed(listed, chapterId);
		try {
			FileInputStream in = new FileInputStream(path);
			byte[] data;
			try {
				data = ComicStorage.readChapter(in, qdBookId, chapterId, chapter.vip == 0 ? 0 : userId);
			} finally {
				in.close();
			}
			if (data == null) {
				return null;
			}
			ComicChapter.fillFromJson(chapter, new JSONObject(new String(data, "UTF-8")));
			chapter.setJsonPath(path);
			chapter.downloaded = 1;
			return chapter;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Puts the chapter among those held and tells how it joins them. */
	private int join(int qdBookId, ComicChapter chapter) {
		ComicChapterLoader list = ComicChapterLoader.getInstance(qdBookId);
		int index = list.indexOf(chapter.chapterId);
		int first = Integer.MAX_VALUE;
		int last = Integer.MIN_VALUE;
		for (Integer id : chapters.keySet()) {
			int i = list.indexOf(id);
			first = Math.min(first, i);
			last = Math.max(last, i);
		}
		if (chapters.containsKey(chapter.chapterId)) {
			chapters = new LinkedHashMap<Integer, ComicChapter>();
			chapters.put(chapter.chapterId, chapter);
			return TYPE_OPEN;
		}
		if (!chapters.isEmpty() && index == last + 1) {
			chapters.put(chapter.chapterId, chapter);
			return TYPE_NEXT;
		}
		if (!chapters.isEmpty() && index == first - 1) {
			LinkedHashMap<Integer, ComicChapter> joined = new LinkedHashMap<Integer, ComicChapter>();
			joined.put(chapter.chapterId, chapter);
			joined.putAll(chapters);
			chapters = joined;
			return TYPE_PREVIOUS;
		}
		chapters = new LinkedHashMap<Integer, ComicChapter>();
		chapters.put(chapter.chapterId, chapter);
		return TYPE_OPEN;
	}

	public final int getSortType() {
		return sortType;
	}
}
