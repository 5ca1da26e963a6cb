/*
 * Resolves an image URL to a Bitmap by checking ResourceManager's in-memory cache first and
 * otherwise downloading the bytes through HttpServer. A download is tried at most three times. The
 * static running flag is shared by every caller: loadBitmap sets it on entry and clears it on
 * every return, and both cache lookups clear it on a hit, which ends any loadBitmap loop still
 * retrying on another thread. Downloaded bytes that decode are saved through
 * ImageCache.saveToDisk, and cache hits are put back into ImageCache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapLoader {
	
	private static HashMap cache = new HashMap();

	private static ExecutorService executor = Executors.newFixedThreadPool(5);

	private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	public static boolean running = true;
	
	static {
		// A sample size of 2 halves width and height, so an 800x600 image decodes to 400x300, a
		// quarter of the pixels; it is applied only to payloads over 10 KB.
		decodeOptions.inSampleSize = 2;
	}

	public static Bitmap loadBitmap(final String imgUrl) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(imgUrl)) {
			return bitmap;
		}
		running = true;

		// Counts passes through the loop: passes 1 to 3 each try the cache and then a download,
		// and pass 4 returns bitmap, which is null there because a successful decode returns
		// immediately.
		int fetchAttempt = 0;
		while (running) {
			fetchAttempt++;
			if (fetchAttempt > 3) {
				running = false;
				return bitmap;
			}
			LazyBitmap memoryCachedBitmap = ResourceManager.getInstance()
					.getCachedBitmap(imgUrl);
			if (memoryCachedBitmap != null) {
				running = false;
				return memoryCachedBitmap.getBitmap();
			}
			byte[] imgBytes = HttpServer.getInstance().fetchBitmapBytes(imgUrl);
			if (imgBytes != null) {
				// 10 * 1024 is 10240 bytes, so a 10240-byte payload decodes at full size and a
				// 10241-byte one is subsampled.
				if (imgBytes.length > 10 * 1024) {
					bitmap = BitmapFactory.decodeByteArray(imgBytes, 0,
							imgBytes.length, decodeOptions);
				} else {
					bitmap = BitmapFactory.decodeByteArray(imgBytes, 0,
							imgBytes.length);
				}
				// A null decode, such as from corrupt data, is neither saved nor returned, and the
				// loop tries again.
				if (bitmap != null) {
					ImageCache.getInstance().saveToDisk(imgUrl, imgBytes);
					running = false;
					return bitmap;
				}
			}
		}
		return bitmap;
	}

	/**
	 * Checks memory only and never the network; it returns the scaled form of the cached entry.
	 */
	public static Bitmap getCachedBitmap(String imgUrl) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(imgUrl)) {
			return bitmap;
		}
		LazyBitmap memoryCachedBitmap = ResourceManager.getInstance()
				.getCachedBitmap(imgUrl);
		if (memoryCachedBitmap != null) {
			running = false;
			bitmap = memoryCachedBitmap.getScaledBitmap();
			if (bitmap != null) {
				ImageCache imageCache = ImageCache.getInstance();
				imageCache.put(imgUrl, bitmap, false);
			}
		}
		return bitmap;
	}

	/**
	 * Same as getCachedBitmap, but returns the entry's unscaled bitmap.
	 */
	public static Bitmap getCachedSmallBitmap(String imgUrl) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(imgUrl)) {
			return bitmap;
		}
		LazyBitmap memoryCachedBitmap = ResourceManager.getInstance()
				.getCachedBitmap(imgUrl);
		if (memoryCachedBitmap != null) {
			running = false;
			bitmap = memoryCachedBitmap.getBitmap();
			if (bitmap != null) {
				ImageCache.getInstance().put(imgUrl, bitmap, false);
			}
		}
		return bitmap;
	}
}
