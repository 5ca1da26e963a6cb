package com.jaltelio.QDReader.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a tipping prop's icon and shows it in the prop's slot. */
class LoadIconRunnable implements Runnable {
	private final DaShangActivity activity;
	private final String url;
	private final int entityId;

	LoadIconRunnable(DaShangActivity activity, String url, int entityId) {
		this.activity = activity;
		this.url = url;
		this.entityId = entityId;
	}

	@Override
	public void run() {
		if (url == null || url.length() == 0) {
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			final Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			final int slot = DaShangActivity.getSlotById(activity, entityId);
			if (bitmap == null || slot < 0) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DaShangActivity.setSlotBitmap(activity, slot, bitmap);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
