package com.jaltelio.QDReader.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * The adapter of a GroupListView: besides the rows it says, for the first visible row, whether
 * the list's pinned group header is hidden (0), pinned at the top (1) or pushed up by the next
 * group (2), and fills the header for that row. As the list's scroll listener it keeps the header
 * in step while scrolling.
 */
public abstract class StickyHeaderAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	public abstract int getHeaderState(int position);

	public abstract void configureHeader(View header, int position, int alpha);
}
