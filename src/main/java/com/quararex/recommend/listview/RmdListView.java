/*
 * A ListView that fires a refresh callback when the user drags the list down past its top, and
 * drops IllegalStateException thrown while laying out its children.
 */
package com.quararex.recommend.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RmdListView extends ListView
{
	private ListRefreshCallback refreshCallback;
	/**
	 * Set when a refresh starts and cleared only by onRefreshComplete, so one drag fires one
	 * onRefresh.
	 */
	private boolean refreshing;

	public RmdListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RmdListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (IllegalStateException e) {
		}
	}

	public final void setOnRefreshListener(ListRefreshCallback callback) {
		refreshCallback = callback;
	}

	/** Pulling down past the first row starts one refresh until onRefreshComplete. */
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// A negative deltaY from a touch means the list is pulled down beyond its top; with no
		// callback nothing starts.
		if (isTouchEvent && deltaY < 0 && !refreshing && refreshCallback != null) {
			refreshing = true;
			refreshCallback.onRefresh();
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxOverScrollY, isTouchEvent);
	}

	/**
	 * The owner calls this after each refresh, or no further refresh can start.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
	}
}
