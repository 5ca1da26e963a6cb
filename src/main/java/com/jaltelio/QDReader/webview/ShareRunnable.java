package com.jaltelio.QDReader.webview;

import com.jaltelio.QDReader.core.network.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A share of a picture given by its web address: the picture (the book's cover) is saved to a file
 * and the plugin's handler is told (what 1, obj: the file's path, or null when it failed).
 */
class ShareRunnable implements Runnable {
	private final QidianPlugin plugin;
	private final int shareType;
	private final String content;

	ShareRunnable(QidianPlugin plugin, int shareType, String content) {
		this.plugin = plugin;
		this.shareType = shareType;
		this.content = content;
	}

	@Override
	public void run() {
		String path = null;
		try {
			HttpResponse response = HttpClientHelper.getHttpClient(plugin.ctx).execute(new HttpGet(content));
			byte[] data = EntityUtils.toByteArray(response.getEntity());
			File file = new File(plugin.ctx.getCacheDir(), "share_cover_" + shareType + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			path = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		plugin.mHandler.sendMessage(plugin.mHandler.obtainMessage(1, path));
	}
}
