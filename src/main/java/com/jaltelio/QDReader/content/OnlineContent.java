package com.jaltelio.QDReader.content;

import android.content.Context;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;
import com.jaltelio.QDReader.model.ChapterItem;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A book of the server read chapter by chapter. A chapter's text is kept in the app's files
 * (chapters/BOOKID/CHAPTERID.txt) once fetched. Free chapters come from the chapter URL, VIP
 * chapters from the VIP chapter URL with the user's token; the server refuses a VIP chapter that
 * the user has not bought, and loadChapter then throws NotPurchasedException.
 */
public class OnlineContent extends ReadableContent {
	private final Context context;

	public OnlineContent(Context context, int bookId, String bookName, ArrayList<ChapterItem> chapters) {
		this.context = context;
		this.bookId = bookId;
		this.bookName = bookName;
		setChapters(chapters);
	}

	public static String getChapterUrl(int bookId, int chapterId) {
		return String.format(UrlConstants.API_URL_FORMAT, "Chapter?p1=" + bookId + "&p2=" + chapterId);
	}

	public static String getVipChapterUrl(int bookId, int chapterId) {
		return String.format(UrlConstants.API_URL_FORMAT, "VipChapter?p1=" + bookId + "&p2=" + chapterId
				+ "&p3=" + java.net.URLEncoder.encode(SettingsStore.getString("SettingUserToken", "")));
	}

	public static File getChapterFile(Context context, int bookId, int chapterId) {
		return new File(context.getFilesDir(), "chapters/" + bookId + "/" + chapterId + ".txt");
	}

	public static void deleteChapterFile(Context context, int bookId, int chapterId) {
		if (context != null) {
			getChapterFile(context, bookId, chapterId).delete();
		}
	}

	public boolean isDownloaded(int index) {
		ChapterItem item = getChapter(index);
		return item != null && getChapterFile(context, bookId, item.chapterId).exists();
	}

	@Override
	public String loadChapter(int index) throws Exception {
		ChapterItem item = getChapter(index);
		if (item == null) {
			throw new IndexOutOfBoundsException("chapter " + index);
		}
		File file = getChapterFile(context, bookId, item.chapterId);
		if (file.exists()) {
			return read(file);
		}
		String url = item.isVip == 1 ? getVipChapterUrl(bookId, item.chapterId) : getChapterUrl(bookId, item.chapterId);
		ResponseHolder response = HttpClientHolder.request(context, url);
		JSONObject json = response.getJson();
		if (json == null) {
			throw new Exception(response.error != null ? response.error.toString() : "HTTP " + response.statusCode);
		}
		if (json.optInt("Result", -1) != 0) {
			if (item.isVip == 1) {
				throw new NotPurchasedException(item, json.optString("Message"));
			}
			throw new Exception(json.optString("Message"));
		}
		JSONObject data = json.optJSONObject("Data");
		String text = data == null ? "" : data.optString("Content", "");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		boolean written = false;
		try {
			out.write(text.getBytes("UTF-8"));
			out.close();
			written = true;
		} finally {
			if (!written) {
				try {
					out.close();
				} catch (java.io.IOException ignored) {
				}
				file.delete();
			}
		}
		item.isDownloaded = 1;
		return text;
	}

	private static String read(File file) throws java.io.IOException {
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
