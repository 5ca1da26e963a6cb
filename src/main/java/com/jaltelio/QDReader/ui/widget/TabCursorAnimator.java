package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The underline of a row of equal tabs: it is made as wide as one tab (the screen width divided by
 * the tab count) and stands under the tab at the given index; moveTo slides it to another tab.
 */
public class TabCursorAnimator {
	private static final long DURATION = 200;
	private final View cursor;
	private final int tabWidth;
	private int index;

	public TabCursorAnimator(Context context, View cursor, int count, int index) {
		this.cursor = cursor;
		this.tabWidth = context.getResources().getDisplayMetrics().widthPixels / Math.max(count, 1);
		this.index = index;
		if (cursor == null) {
			return;
		}
		ViewGroup.LayoutParams params = cursor.getLayoutParams();
		if (params != null) {
			params.width = tabWidth;
			cursor.setLayoutParams(params);
		}
		cursor.setTranslationX(index * tabWidth);
	}

	public final int getIndex() {
		return index;
	}

	public final void moveTo(int newIndex) {
		index = newIndex;
		if (cursor != null) {
			cursor.animate().translationX(newIndex * tabWidth).setDuration(DURATION).start();
		}
	}
}
