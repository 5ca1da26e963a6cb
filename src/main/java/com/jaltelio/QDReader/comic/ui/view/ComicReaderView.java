package com.jaltelio.QDReader.comic.ui.view;

import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.jaltelio.QDReader.comic.loader.ComicChapterLoader;
import com.jaltelio.QDReader.comic.loader.ComicPageLoader;
import com.jaltelio.QDReader.comic.model.ComicChapter;
import com.jaltelio.QDReader.comic.model.ComicItem;
import com.jaltelio.QDReader.comic.ui.ComicReadActivity;

import java.util.ArrayList;

/**
 * The pages of the comic reader: the pages of the chapters held, one after the other. Turning to
 * a page makes its chapter the one being read; reaching the last (or first) page asks for the next
 * (or previous) chapter once. Volume and arrow keys turn pages.
 */
public abstract class ComicReaderView extends FrameLayout {
	protected final ComicReadActivity activity;
	protected ArrayList pageItems = new ArrayList();
	protected ComicPageLoader pageLoader;
	protected int viewWidth;
	protected int viewHeight;
	private final ComicReaderAdapter adapter = new ComicReaderAdapter(this);

	public ComicReaderView(ComicReadActivity activity) {
		super(activity);
		this.activity = activity;
	}

	public final void setSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public final void setPageItems(ArrayList pageItems) {
		this.pageItems = pageItems == null ? new ArrayList() : pageItems;
	}

	public final ArrayList getPageItems() {
		return pageItems;
	}

	public final void setPageLoader(ComicPageLoader pageLoader) {
		this.pageLoader = pageLoader;
	}

	public final ComicReaderAdapter getAdapter() {
		return adapter;
	}

	/** Builds the page views and opens the page last read, or the first page of the chapter. */
	public abstract void init();

	/** The page list changed: the page views are built again. */
	public abstract void reload();

	public abstract void setPosition(int position);

	public abstract int getCurrentPosition();

	/** The position of the page being read, which the reader keeps as its place. */
	public final int getBookId() {
		return getCurrentPosition();
	}

	/** The first page of the chapter, -1 when its pages are not held. */
	public final int getPagePosition(int chapterId) {
		for (int i = 0; i < pageItems.size(); i++) {
			if (((ComicItem) pageItems.get(i)).getChapterId() == chapterId) {
				return i;
			}
		}
		return -1;
	}

	/** Ready for the next page turn that reaches an end. */
	public void reset() {
		activity.loadProgress = 0;
	}

	public void refresh() {
		invalidate();
	}

	public void release() {
		if (pageLoader != null) {
			pageLoader.stop();
		}
		removeAllViews();
	}

	/** The menu key shows the reading help over the pages, or takes it away. */
	public void prepareMenu() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ComicReadHelpView) {
				removeViewAt(i);
				return;
			}
		}
		addView(new ComicReadHelpView(activity, 0), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			turnTo(getCurrentPosition() + 1);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_UP:
			turnTo(getCurrentPosition() - 1);
			return true;
		case KeyEvent.KEYCODE_BACK:
			activity.exitReader();
			return true;
		default:
			return false;
		}
	}

	/** Turns to a page; past either end it asks for the chapter there. */
	protected final void turnTo(int position) {
		if (position < 0) {
			requestChapter(-1);
		} else if (position >= pageItems.size()) {
			requestChapter(1);
		} else {
			setPosition(position);
		}
	}

	/** Called by the subclasses when a page comes into view. */
	protected final void onPageShown(int position) {
		if (position < 0 || position >= pageItems.size()) {
			return;
		}
		activity.chapterId = ((ComicItem) pageItems.get(position)).getChapterId();
		activity.setReadingBookId(position);
		if (position == pageItems.size() - 1) {
			requestChapter(1);
		} else if (position == 0) {
			requestChapter(-1);
		}
	}

	/** Asks for the chapter after (1) or before (-1) the one being read, once at a time. */
	private void requestChapter(int direction) {
		if (activity.loadProgress != 0 || pageItems.isEmpty()) {
			return;
		}
		ComicItem edge = (ComicItem) pageItems.get(direction > 0 ? pageItems.size() - 1 : 0);
		ComicChapterLoader list = ComicChapterLoader.getInstance(activity.qdBookId);
		ComicChapter next = list.getChapterAt(list.indexOf(edge.getChapterId()) + direction);
		if (next == null) {
			return;
		}
		activity.loadProgress = 1;
		activity.openChapter(next.chapterId);
	}
}
