package com.jaltelio.QDReader.comic.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The comic pictures in memory, by key, the oldest dropped past an eighth of the heap. */
public class ComicBitmapCache {
	private static LruCache<String, Bitmap> cache;

	public static synchronized void init() {
		if (cache == null) {
			int size = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
			cache = new LruCache<String, Bitmap>(size) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
	}

	public static Bitmap get(String key) {
		init();
		return key == null ? null : cache.get(key);
	}

	public static void put(String key, Bitmap bitmap) {
		init();
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public static void clear() {
		init();
		cache.evictAll();
	}
}
