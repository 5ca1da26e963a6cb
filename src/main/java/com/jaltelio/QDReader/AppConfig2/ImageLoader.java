package com.jaltelio.QDReader.AppConfig2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jaltelio.QDReader.AppConfig.BitmapHelper.ImageRequest;
import com.jaltelio.QDReader.core.image.BitmapDecoder;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.jaltelio.QDReader.ui.widget.ListviewWithScrollListener;
import com.jaltelio.QDReader.ui.widget.QDImageView;
import com.jaltelio.QDReader.utils.Hashes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous image loader with a memory cache and a file cache in the cover folder (one file per
 * address, named by its MD5). Results are handed over on the main thread.
 */
public class ImageLoader {
	private static final Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static ExecutorService executor;
	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	private static synchronized ExecutorService executor() {
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newFixedThreadPool(3);
		}
		return executor;
	}

	/** The bitmap of an address if it is in the memory cache, else null. */
	public static Bitmap getBitmap(String url) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(url);
			Bitmap bitmap = ref == null ? null : ref.get();
			return bitmap == null || bitmap.isRecycled() ? null : bitmap;
		}
	}

	private static String cacheFile(String url) {
		return BaseApplication.getInstance().getFileCache().getCoverDir()
				+ Hashes.toMd5(url.getBytes()).replaceAll("/", "_");
	}

	/** Fetches a bitmap from the caches or the network (on the calling thread); null when it fails. */
	static Bitmap fetch(String url) {
		Bitmap bitmap = getBitmap(url);
		if (bitmap != null) {
			return bitmap;
		}
		String file = cacheFile(url);
		bitmap = BitmapDecoder.decode(file);
		if (bitmap == null) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				if (conn.getResponseCode() == 200) {
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					try {
						while ((n = in.read(buf)) > 0) {
							out.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					byte[] data = out.toByteArray();
					bitmap = BitmapDecoder.decode(data, 0);
					if (bitmap != null) {
						FileOutputStream fo = new FileOutputStream(new File(file));
						try {
							fo.write(data);
						} finally {
							fo.close();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		if (bitmap != null) {
			synchronized (cache) {
				cache.put(url, new SoftReference<Bitmap>(bitmap));
			}
		}
		return bitmap;
	}

	private static void deliver(final QDImageView view, final ImageRequest request,
			final ListviewWithScrollListener listener, final Bitmap bitmap) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				request.loading = false;
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
				request.onLoaded(bitmap);
			}
		});
	}

	public static void loadUrl(final String url, final QDImageView view, final ImageRequest request,
			final ListviewWithScrollListener listener) {
		Bitmap cached = getBitmap(url);
		if (cached != null) {
			request.loading = false;
			view.setImageBitmap(cached);
			request.onLoaded(cached);
			return;
		}
		executor().submit(new Runnable() {
			@Override
			public void run() {
				deliver(view, request, listener, fetch(url));
			}
		});
	}

	/** Loads a drawable resource of the program's own as a bitmap. */
	public static void loadImage(final int resId, final QDImageView view, final ImageRequest request,
			final ListviewWithScrollListener listener) {
		final String key = "res:" + resId;
		executor().submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getBitmap(key);
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(view.getResources(), resId);
					if (bitmap != null) {
						synchronized (cache) {
							cache.put(key, new SoftReference<Bitmap>(bitmap));
						}
					}
				}
				deliver(view, request, listener, bitmap);
			}
		});
	}

	/** The cached drawable of an address, or null; then it is fetched and handed to the callback. */
	public Drawable loadDrawable(final String url, final ImageCallback callback) {
		Bitmap cached = getBitmap(url);
		if (cached != null) {
			return new BitmapDrawable(context.getResources(), cached);
		}
		executor().submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null && callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(new BitmapDrawable(context.getResources(), bitmap), url);
						}
					});
				}
			}
		});
		return null;
	}

	/** Shows the image of an address in the view once it is loaded. */
	public static void display(final String url, final ImageView view) {
		if (url == null || url.length() == 0) {
			return;
		}
		executor().submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		});
	}

	/** Stops the loads and empties the memory cache when the program closes. */
	public static void shutdown(BaseApplication app) {
		synchronized (ImageLoader.class) {
			if (executor != null) {
				executor.shutdownNow();
				executor = null;
			}
		}
		synchronized (cache) {
			cache.clear();
		}
	}
}
