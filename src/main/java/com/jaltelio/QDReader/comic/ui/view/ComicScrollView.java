package com.jaltelio.QDReader.comic.ui.view;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jaltelio.QDReader.comic.model.ComicItem;
import com.jaltelio.QDReader.comic.ui.ComicReadActivity;

/**
 * The landscape reader: the pages one under the other at the full width, each as high as its
 * picture's proportions give; pictures are fetched as their pages scroll into view.
 */
public class ComicScrollView extends ComicReaderView {
	private ScrollView scroller;
	private LinearLayout column;
	private int currentPosition;

	public ComicScrollView(ComicReadActivity activity) {
		super(activity);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public void init() {
		scroller = new ScrollView(getContext()) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				showVisiblePages();
			}

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				super.onLayout(changed, l, t, r, b);
				showVisiblePages();
			}
		};
		column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		scroller.addView(column);
		addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		buildPages();
		int start = activity.readingBookId;
		if (start <= 0 || start >= pageItems.size()) {
			start = Math.max(0, getPagePosition(activity.chapterId));
		}
		setPosition(start);
	}

	private void buildPages() {
		column.removeAllViews();
		int width = viewWidth > 0 ? viewWidth : getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < pageItems.size(); i++) {
			ComicItem item = (ComicItem) pageItems.get(i);
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			int height = item.getSourceWidth() > 0 ? width * item.getSourceHeight() / item.getSourceWidth() : width;
			column.addView(image, new LinearLayout.LayoutParams(width, Math.max(height, 1)));
		}
	}

	private void showVisiblePages() {
		if (column == null) {
			return;
		}
		int top = scroller.getScrollY();
		int bottom = top + scroller.getHeight();
		int first = -1;
		for (int i = 0; i < column.getChildCount(); i++) {
			ImageView image = (ImageView) column.getChildAt(i);
			if (image.getBottom() > top && image.getTop() < bottom) {
				if (first < 0) {
					first = i;
				}
				if (image.getTag() == null && pageLoader != null) {
					pageLoader.loadPage((ComicItem) pageItems.get(i), image);
				}
			}
		}
		if (first >= 0 && first != currentPosition) {
			currentPosition = first;
			onPageShown(first);
		}
	}

	@Override
	public void reload() {
		if (column != null) {
			int current = currentPosition;
			buildPages();
			setPosition(Math.min(current, Math.max(0, pageItems.size() - 1)));
		}
	}

	@Override
	public void setPosition(final int position) {
		if (column == null || position < 0 || position >= column.getChildCount()) {
			return;
		}
		currentPosition = position;
		scroller.post(new Runnable() {
			@Override
			public void run() {
				currentPosition = -1;
				scroller.scrollTo(0, column.getChildAt(position).getTop());
				showVisiblePages();
				if (currentPosition < 0) {
					currentPosition = position;
				}
			}
		});
	}

	@Override
	public int getCurrentPosition() {
		return currentPosition;
	}
}
