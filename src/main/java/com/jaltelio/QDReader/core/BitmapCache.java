package com.jaltelio.QDReader.core;

import android.graphics.Bitmap;

import com.jaltelio.QDReader.core.image.BitmapDecoder;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/** Bitmaps kept in memory by key (a file path or address) while memory allows. */
public class BitmapCache {
	private static final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized Bitmap get(String key) {
		SoftReference<Bitmap> ref = cache.get(key);
		Bitmap bitmap = ref == null ? null : ref.get();
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	public static synchronized void put(String key, Bitmap bitmap) {
		cache.put(key, new SoftReference<Bitmap>(bitmap));
	}

	public static synchronized void remove(String key) {
		cache.remove(key);
	}

	/** The cached bitmap of a file, decoded and kept when it isn't cached yet. */
	public static Bitmap getBitmap(String path) {
		Bitmap bitmap = get(path);
		if (bitmap == null) {
			bitmap = BitmapDecoder.decode(path);
			if (bitmap != null) {
				put(path, bitmap);
			}
		}
		return bitmap;
	}
}
