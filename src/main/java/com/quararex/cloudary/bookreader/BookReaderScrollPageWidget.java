package com.quararex.cloudary.bookreader;

import android.graphics.Canvas;

/**
 * Page view of page mode 0, the default mode of BookReaderViewGroup. It turns pages by
 * dragging the page across, as the horizontal mode does; the page-curl drawing of this mode is
 * not written yet.
 */
public class BookReaderScrollPageWidget extends BookReaderHorizontalPageWidgetEx {

	public BookReaderScrollPageWidget(BookReaderActivity activity, int width, int height,
			Canvas pageCanvas, Canvas animateCanvas) {
		super(activity, width, height, pageCanvas, animateCanvas);
	}
}
