package com.jaltelio.QDReader.service.download;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Fetches one text chapter (url) and writes its text (Data.Content) to file. A chapter the server
 * refuses (a VIP chapter not bought) is not written; a failed connection is tried again up to
 * MAX_RETRY times. The manager is told the outcome.
 */
public class ChapterFileDownloadTask implements Runnable {
	static final int MAX_RETRY = 2;

	private final String url;
	private final String file;
	private final int retry;
	private final ChapterDownloadManager manager;
	private final ChapterItem item;

	public ChapterFileDownloadTask(String url, String file, int retry, ChapterDownloadManager manager, ChapterItem item) {
		this.url = url;
		this.file = file;
		this.retry = retry;
		this.manager = manager;
		this.item = item;
	}

	@Override
	public void run() {
		int tries = retry;
		int result;
		do {
			result = download(url, file);
			tries++;
		} while (result < 0 && tries <= MAX_RETRY);
		if (result == 1) {
			item.isDownloaded = 1;
		}
		if (manager != null) {
			manager.onChapterFinished(item.bookId, item.chapterId, result == 1);
		}
	}

	/** 1 when written, 0 when the server refused the chapter, -1 when it could not be reached. */
	static int download(String url, String file) {
		ResponseHolder holder = HttpClientHolder.request(BaseApplication.getInstance(), url);
		JSONObject json = holder.isSuccess() ? holder.getJson() : null;
		if (json == null) {
			return -1;
		}
		if (json.optInt("Result", -1) != 0 || json.optJSONObject("Data") == null) {
			return 0;
		}
		try {
			File target = new File(file);
			target.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(target);
			try {
				out.write(json.optJSONObject("Data").optString("Content", "").getBytes("UTF-8"));
			} catch (Exception e) {
				// A part-written chapter would later be read as the whole chapter.
				target.delete();
				throw e;
			} finally {
				out.close();
			}
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
