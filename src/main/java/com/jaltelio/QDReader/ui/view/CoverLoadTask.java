package com.jaltelio.QDReader.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Fetches the cover of one WaterFallView entry ("CoverPath") and shows it: in a new slot when the
 * task was made for the entry, or in the given item when it was made for a slot that exists.
 */
class CoverLoadTask extends AsyncTask<String, Void, Bitmap> {
	private final WaterFallView view;
	private final int position;
	private final CoverItemView item;

	CoverLoadTask(WaterFallView view, Map book, int position) {
		this.view = view;
		this.position = position;
		this.item = null;
	}

	CoverLoadTask(WaterFallView view, CoverItemView item, int position) {
		this.view = view;
		this.position = position;
		this.item = item;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String path = String.valueOf(((Map) view.bookList.get(position)).get("CoverPath"));
		try {
			InputStream in = new URL(path).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		WaterFallView.getLoadingTasks().remove(this);
		if (bitmap == null) {
			return;
		}
		if (item != null) {
			item.setCover(bitmap);
			WaterFallView.getLoadedFlags(view).set(position, Boolean.TRUE);
		} else {
			int width = WaterFallView.getColumnWidth(view);
			view.addCover(position, bitmap, width, bitmap.getHeight() * width / Math.max(bitmap.getWidth(), 1));
		}
	}
}
