package com.jaltelio.QDReader.comic.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jaltelio.QDReader.comic.cache.ComicBitmapCache;
import com.jaltelio.QDReader.comic.model.ComicItem;
import com.jaltelio.QDReader.comic.ui.ComicReadActivity;
import com.jaltelio.QDReader.comic.ui.view.ComicReaderView;
import com.jaltelio.QDReader.common.UrlConstants;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the pictures of a comic's pages for the reader view: from the picture cache, else from
 * the image server (comic/BOOKID/CHAPTERID/PICNAME.EXT), two at a time; a picture reaches its image
 * view only while the view still waits for that page and no stop came between.
 */
public class ComicPageLoader {
	private final ComicReadActivity activity;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ComicReaderView readerView;
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private int generation;

	public ComicPageLoader(ComicReadActivity activity, ComicReaderView readerView) {
		this.activity = activity;
		this.readerView = readerView;
	}

	public final void setReaderView(ComicReaderView readerView) {
		this.readerView = readerView;
	}

	public final ComicReaderView getReaderView() {
		return readerView;
	}

	public static String getPageUrl(int bookId, ComicItem item) {
		return String.format(UrlConstants.IMAGE_URL,
				"comic/" + bookId + "/" + item.getChapterId() + "/" + item.getPicName() + item.getPicExt());
	}

	/** Shows the page's picture in the image view, fetching it when it is not in the cache. */
	public final void loadPage(final ComicItem item, final ImageView target) {
		final String url = getPageUrl(activity.qdBookId, item);
		target.setTag(url);
		Bitmap cached = ComicBitmapCache.get(url);
		if (cached != null) {
			target.setImageBitmap(cached);
			item.setState(1);
			return;
		}
		final int current = generation;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (current != generation) {
					return;
				}
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap loaded = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loaded == null) {
							item.setStatus(-1);
							return;
						}
						ComicBitmapCache.put(url, loaded);
						item.setState(1);
						if (current == generation && url.equals(target.getTag())) {
							target.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/** Drops the fetches under way; their pictures no longer reach the views. */
	public final void stop() {
		generation++;
		executor.shutdown();
		executor = Executors.newFixedThreadPool(2);
	}

	/**
	 * On leaving a book that is still being written, asks whether to put it on the shelf for its
	 * updates (dialog 100); the reader closes after the answer.
	 */
	public final void prefetch() {
		if (!activity.isFinishing()) {
			activity.showDialog(100);
		}
	}
}
