/*
 * Renders one chapter file for the reader, bound to a ReaderState slot whose listHolder is exposed
 * to page script as "jsinterface". loadChapterHtml fills that holder with the chapter indices the
 * file covers and loads the HTML under bookPath. A request whose startTime no longer matches the
 * slot is dropped and the slot is marked empty with fontSize 0. Drawing is skipped while the
 * reader isn't readable.
 */
package com.quararex.cloudary.epubreader;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.quararex.cloudary.basetype.ReaderState;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

public class EpubWebView extends WebView {
	EpubBookReaderActivity activity;

	private EpubBookReaderManager readerState;

	private ReaderState chapterData;

	public final int getChapterIndex() {
		return this.chapterData.pageIndex;
	}

	public EpubWebView(EpubBookReaderActivity activity, ReaderState chapterData) {
		super(activity);

		this.activity = activity;
		this.readerState = this.activity.getSettings();
		this.chapterData = chapterData;

		this.addJavascriptInterface(this.chapterData.listHolder, "jsinterface");

		this.setWebViewClient(new ReaderWebViewClient(this));

		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);
		this.setDrawingCacheEnabled(true);
		// Layer types exist only from API 11, hence the version check.
		if(Build.VERSION.SDK_INT >= 11){
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public final void loadChapterHtml(String html, int targetPageIndex,
	    long startTime) {
		// Null HTML, a negative index or a stale startTime clears fontSize instead of loading.
		if (null == html || targetPageIndex < 0
		    || startTime != chapterData.startTime) {
			this.chapterData.fontSize = 0;
			return;
		}

		ArrayList<Integer> chapters = new ArrayList<Integer>();
		chapters.add(targetPageIndex);
		// Every index from the target up to the next file start is served by this HTML: target 4
		// with the next start at 7 gives [4, 5, 6].
		for (int index = targetPageIndex + 1; index < readerState.findNextFileStartIndex(targetPageIndex)
		    && index < readerState.getChapterCount(); ++index) {
			chapters.add(index);
		}
		this.chapterData.listHolder.setItems(chapters);

		// Each load gets a new chrome client carrying the startTime it was requested with.
		this.setWebChromeClient(new ReaderWebChromeClient(this, startTime));

		this.loadDataWithBaseURL(this.chapterData.bookPath, html, "text/html",
		    "UTF-8", null);
		Logger.getInstance().debug("EpubWebView",
		    "loadDataWithBaseURL called --> " + System.currentTimeMillis());
	}

	/**
	 * True only when the state exists, its cache is non-empty and fontSize is above 0.
	 */
	public final boolean hasPages() {
		return chapterData != null && chapterData.cache != null
		    && chapterData.fontSize > 0 && chapterData.cache.size() > 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.readerState.isReadable()) {
			super.onDraw(canvas);
		}
	}
}
