package com.jaltelio.QDReader.comic.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.comic.cache.ComicBitmapCache;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.util.ComicStorage;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The chapter list of one comic, one loader per book. It is fetched from the server
 * ("ComicChapterList": each chapter's id, name, vip and bought flags, price and picture count) and
 * the handler set last is told with MSG_LOADED, or MSG_FAILED when the list could not be had.
 */
public class ComicChapterLoader {
	public static final int MSG_LOADED = 1;
	public static final int MSG_FAILED = -2;
	public static final int MSG_COVERS = 2;

	private static final HashMap<Integer, ComicChapterLoader> loaders = new HashMap<Integer, ComicChapterLoader>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public final int bookId;
	public String bookName;
	/** The chapters in reading order. */
	public ArrayList chapters = new ArrayList();
	private ArrayList selectedIds = new ArrayList();
	private Handler handler;
	private boolean loaded;
	private boolean loading;
	/** The sign-in (user token) the list was fetched for: its bought flags are that user's. */
	private String userToken;

	private ComicChapterLoader(int bookId) {
		this.bookId = bookId;
	}

	public static synchronized ComicChapterLoader getInstance(int bookId) {
		ComicChapterLoader loader = loaders.get(bookId);
		if (loader == null) {
			loader = new ComicChapterLoader(bookId);
			loaders.put(bookId, loader);
		}
		return loader;
	}

	/** The book's loader, its chapter list loading when it isn't there or was fetched for another user. */
	public static ComicChapterLoader create(int bookId) {
		ComicChapterLoader loader = getInstance(bookId);
		if (!loader.loaded || !SettingsStore.getString("SettingUserToken", "").equals(loader.userToken)) {
			loader.loaded = false;
			loader.reload();
		}
		return loader;
	}

	/** Sets the handler told of the list; when the list is already there it is told at once. */
	public final void setHandler(Handler handler) {
		this.handler = handler;
		if (loaded && handler != null) {
			handler.sendEmptyMessage(MSG_LOADED);
		}
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final ComicChapter getChapter(int chapterId) {
		for (int i = 0; i < chapters.size(); i++) {
			ComicChapter chapter = (ComicChapter) chapters.get(i);
			if (chapter.chapterId == chapterId) {
				return chapter;
			}
		}
		return null;
	}

	/** The position of a chapter in reading order, -1 when the book has no such chapter. */
	public final int indexOf(int chapterId) {
		ComicChapter chapter = getChapter(chapterId);
		return chapter == null ? -1 : chapters.indexOf(chapter);
	}

	public final ComicChapter getChapterAt(int index) {
		return index >= 0 && index < chapters.size() ? (ComicChapter) chapters.get(index) : null;
	}

	public final void setSelectedIds(ArrayList ids) {
		selectedIds = ids == null ? new ArrayList() : ids;
	}

	public final ArrayList getSelectedIds() {
		return selectedIds;
	}

	/** Fetches the chapter list again, for the user signed in now. */
	public final void reload() {
		if (loading) {
			return;
		}
		loading = true;
		userToken = SettingsStore.getString("SettingUserToken", "");
		final String url = String.format(UrlConstants.API_URL_FORMAT, "ComicChapterList") + "?BookId=" + bookId
				+ "&Token=" + java.net.URLEncoder.encode(userToken);
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseHolder holder = HttpClientHolder.execute(url, null);
				final JSONObject json = holder.isSuccess() ? holder.getJson() : null;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						loading = false;
						if (json == null || json.optInt("Result", -1) != 0 || json.optJSONObject("Data") == null) {
							if (handler != null) {
								handler.sendEmptyMessage(MSG_FAILED);
							}
							return;
						}
						setChapters(json.optJSONObject("Data"));
						if (handler != null) {
							handler.sendEmptyMessage(MSG_LOADED);
						}
					}
				});
			}
		}).start();
	}

	private void setChapters(JSONObject data) {
		bookName = data.optString("BookName");
		JSONArray list = data.optJSONArray("Chapters");
		ArrayList result = new ArrayList();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item == null) {
				continue;
			}
			ComicChapter chapter = new ComicChapter();
			chapter.bookId = bookId;
			chapter.bookName = bookName;
			chapter.bookType = "comic";
			chapter.chapterId = item.optInt("ChapterId");
			chapter.chapterName = item.optString("ChapterName");
			chapter.vip = item.optInt("IsVip");
			chapter.buy = item.optInt("IsBuy");
			chapter.price = item.optInt("Price");
			chapter.updateTime = item.optLong("UpdateTime");
			chapter.picCount = item.optInt("PicCount");
			chapter.downloaded = ComicStorage.isDownloaded(bookId, chapter.chapterId) ? 1 : 0;
			if (chapter.downloaded == 1) {
				chapter.setJsonPath(ComicStorage.getChapterPath(bookId, chapter.chapterId));
			}
			result.add(chapter);
		}
		chapters = result;
		loaded = true;
	}

	public final void refresh() {
		reload();
	}

	/** Forgets the list and the pictures held in memory. */
	public final void clearCache() {
		chapters = new ArrayList();
		loaded = false;
		ComicBitmapCache.clear();
	}

	/** Forgets which chapters were bought; the next list from the server tells it again. */
	public final void clearUnlock() {
		for (int i = 0; i < chapters.size(); i++) {
			((ComicChapter) chapters.get(i)).buy = 0;
		}
	}

	/**
	 * Fetches the cover picture of each given chapter into the picture cache (key book id then
	 * chapter id) and tells the handler with MSG_COVERS.
	 */
	public final void updateChapters(final ArrayList<ComicChapter> list, final Handler target) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (ComicChapter chapter : list) {
					String url = String.format(UrlConstants.IMAGE_URL,
							"comic/" + bookId + "/" + chapter.chapterId + "/cover.png");
					try {
						InputStream in = new URL(url).openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						ComicBitmapCache.put(bookId + "" + chapter.chapterId, bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (target != null) {
					target.sendEmptyMessage(MSG_COVERS);
				}
			}
		}).start();
	}
}
