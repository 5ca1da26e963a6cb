/*
 * Horizontal scroll view that keeps an optional scroll listener and, on each scroll computation,
 * tests whether it has scrolled to the right end of its content.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class QDHorizontalScrollView extends HorizontalScrollView {
	ScrollListener scrollListener;

	public QDHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QDHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QDHorizontalScrollView(Context context) {
		super(context);
	}

	public final void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public void computeScroll() {
		// The end test runs after the platform's scroll step and needs a child at index 0 whenever
		// a listener is set; it matches when scrollX equals the child width minus the view width,
		// e.g. 900 - 300 = 600.
		super.computeScroll();

		// Checks for the right end of the content; nothing is done there
		if ((this.scrollListener != null)
				&& (this.getScrollX() == this.getChildAt(0).getWidth()
						- this.getMeasuredWidth())) {
		}
	}
}
