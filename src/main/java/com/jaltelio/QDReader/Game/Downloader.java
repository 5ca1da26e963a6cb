package com.jaltelio.QDReader.Game;

import android.os.Handler;

import com.jaltelio.QDReader.Game.service.DownloadItem;
import com.jaltelio.QDReader.Game.service.DownloadQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one game APK into its save folder as "name.qdtmp", going on from a partial file, and
 * renames it to its own name when complete. It stops, keeping the partial file, once the game
 * leaves the queue. Progress and the end go to the handler as messages whose obj is the item.
 */
public class Downloader extends Thread {
	public static final int MSG_PROGRESS = 1;
	public static final int MSG_FINISHED = 2;
	public static final int MSG_FAILED = 3;
	public static final int MSG_STOPPED = 4;

	private final DownloadItem item;
	private final Handler handler;

	public Downloader(DownloadItem item, Handler handler) {
		this.item = item;
		this.handler = handler;
	}

	@Override
	public void run() {
		File dir = new File(item.getSavePath());
		dir.mkdirs();
		File target = new File(dir, item.getFileName());
		File partial = new File(dir, item.getFileName() + ".qdtmp");
		HttpURLConnection connection = null;
		try {
			long done = partial.exists() ? partial.length() : 0L;
			connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
			if (done > 0) {
				connection.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				handler.obtainMessage(MSG_FAILED, item).sendToTarget();
				return;
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (!append) {
				done = 0L;
			}
			long length = connection.getContentLength();
			long total = length < 0 ? -1 : length + done;
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(partial, append);
			byte[] buf = new byte[8192];
			int lastPercent = -1;
			try {
				int n;
				while ((n = in.read(buf)) > 0) {
					if (!DownloadQueue.getInstance().isQueued(item.getUrl())) {
						handler.obtainMessage(MSG_STOPPED, item).sendToTarget();
						return;
					}
					out.write(buf, 0, n);
					done += n;
					if (total > 0) {
						int percent = (int) (done * 100 / total);
						if (percent != lastPercent) {
							lastPercent = percent;
							handler.obtainMessage(MSG_PROGRESS, (int) total, (int) done, item).sendToTarget();
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (partial.renameTo(target)) {
				handler.obtainMessage(MSG_FINISHED, item).sendToTarget();
			} else {
				handler.obtainMessage(MSG_FAILED, item).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.obtainMessage(MSG_FAILED, item).sendToTarget();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
