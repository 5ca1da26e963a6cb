package com.jaltelio.QDReader.wxapi;

import com.jaltelio.QDReader.core.network.HttpClientHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Gets the share ready off the main thread: an image given by a web address is saved to a file
 * first (WeChat takes an image path), then the handler sends the share (what 1).
 */
class WXEntryTask implements Runnable {
	private final WXEntryActivity activity;

	WXEntryTask(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.imageFlag == 1 && activity.imageUrl != null && activity.imageUrl.startsWith("http")) {
			try {
				HttpResponse response = HttpClientHelper.getHttpClient(activity).execute(new HttpGet(activity.imageUrl));
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				File file = new File(activity.getCacheDir(), "wx_share_image");
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				activity.imageUrl = file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		WXEntryActivity.getHandler(activity).sendEmptyMessage(1);
	}
}
