package com.jaltelio.QDReader.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Sharing of books and links: the texts and addresses a share carries, the platform's share
 * sheet, and the loading of what a share page shows (a page or an image) for its listener.
 */
public class ShareHelper {
	/** Told on the main thread of what loadUrl fetched: a Bitmap, the page's text, or null. */
	public interface LoadListener {
		void onLoaded(String url, Object data);
	}

	public static String shareBaseUrl = "http://m.reader.example/share?";

	public LoadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Fetches url on its own thread and hands the result to the listener. */
	public void loadUrl(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object data = null;
				try {
					HttpResponse response = HttpClientHelper.getHttpClient(null).execute(new HttpGet(url));
					String type = response.getEntity().getContentType() == null ? ""
							: response.getEntity().getContentType().getValue();
					if (type.startsWith("image/")) {
						byte[] bytes = EntityUtils.toByteArray(response.getEntity());
						data = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					} else {
						data = EntityUtils.toString(response.getEntity(), "UTF-8");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Object result = data;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onLoaded(url, result);
						}
					}
				});
			}
		}).start();
	}

	/** The book as a share names it: 《name》 and its author. */
	public static String formatBookText(String bookName, String authorName) {
		String text = formatName(bookName, bookName);
		if (authorName != null && authorName.length() > 0) {
			text += " " + authorName;
		}
		return text;
	}

	/** 《name》, or the fallback in its place when the name is empty. */
	public static String formatName(String name, String fallback) {
		String n = name == null || name.length() == 0 ? fallback : name;
		return n == null ? "" : "\u300a" + n + "\u300b";
	}

	public static String buildShareUrl(String bookIds, String content) {
		return shareBaseUrl + "ids=" + bookIds;
	}

	/** The text of a share: the content, cut to the 140 characters a post may hold. */
	public static String buildShareText(String content) {
		if (content == null) {
			return "";
		}
		return content.length() > 140 ? content.substring(0, 140) : content;
	}

	/** The text a share sends: the book's name as a title when there is one, else the text as it is. */
	public static String getShareText(Context context, String text, boolean hasBookName) {
		return hasBookName ? formatName(text, text) : buildShareText(text);
	}

	/** Counts the shares made. */
	public static void onShareSuccess() {
		int count = 0;
		try {
			count = Integer.parseInt(SettingsStore.getValue("SettingShareCount", "0"));
		} catch (NumberFormatException e) {
		}
		SettingsStore.putValue("SettingShareCount", String.valueOf(count + 1));
	}

	/** Shares a book through the platform's share sheet. */
	public static void share(Activity activity, int bookId, String bookName, String authorName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, formatName(bookName, bookName));
		intent.putExtra(Intent.EXTRA_TEXT, formatBookText(bookName, authorName) + " "
				+ buildShareUrl(String.valueOf(bookId), null));
		activity.startActivity(Intent.createChooser(intent, formatName(bookName, bookName)));
	}
}
