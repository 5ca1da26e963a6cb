/*
 * Pins a section header over a ListView whose adapter must be a StickyHeaderAdapter, which is also
 * set as the scroll listener. The header is not a list row: onMeasure measures it, onLayout places
 * it and calls updateHeader, and dispatchDraw paints it after the rows so it lies over them. For
 * the first visible position the adapter returns a state: 0 hides the header, 1 pins it fully
 * opaque at the top, and 2 slides it up and fades it as the next section arrives.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaltelio.QDReader.adapter.StickyHeaderAdapter;

/**
 *         有分组头的listview 头跟随滚动
 */
public class GroupListView extends ListView {
	/**
	 * 粘性标题View
	 */
	private View headerView;

	/**
	 * 标题是否可见
	 */
	private boolean headerVisible;

	/**
	 * Measured header size, refreshed on each onMeasure and used in every header layout call.
	 */
	private int headerWidth;

	private int headerHeight;
	/**
	 * 适配器
	 */
	private StickyHeaderAdapter stickyAdapter;

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public GroupListView(Context context) {
		super(context);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (headerView != null) {
			// We make the header the same width as the list view....
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);

			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			// Re-syncs the header with the current first visible row after every layout pass.
			updateHeader(getFirstVisiblePosition());
		}
	}

	public final void updateHeader(int first) {
		if (headerView != null && stickyAdapter != null) {
			// There is no default branch, so any other state leaves headerVisible at its last
			// value.
			switch (stickyAdapter.getHeaderState(first)) {
			// 不显示标题
			case 0:
				headerVisible = false;
				break;

			// 标题固定在顶部
			case 1:
				// Subtracting the list's header view count turns the list position into the
				// adapter position the adapter expects.
				stickyAdapter.configureHeader(headerView, first
						- getHeaderViewsCount(), 255);
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;

			// 标题被下一个分组往上推
			case 2:
				View firstView = this.getChildAt(0);
				if ((firstView != null)) {
					int bottom = firstView.getBottom();
					// This local shadows the measured field and uses the header's laid-out height
					// instead.
					int headerHeight = headerView.getHeight();
					int y;
					int alpha;
					if (bottom < headerHeight) {
						y = (bottom - headerHeight);
						// Example: header 40 px high, first row bottom at 30 gives y = -10, so the
						// header slides 10 px up, and alpha = 255 * 30 / 40 = 191.
						alpha = (255 * (headerHeight + y)) / headerHeight;
					} else {
						y = 0;
						alpha = 255;
					}
					stickyAdapter.configureHeader(headerView, first
							- getHeaderViewsCount(), alpha);
					if (headerView.getTop() != y) {
						headerView.layout(0, y, this.headerWidth, this.headerHeight + y);
					}
					headerVisible = true;
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			if (headerView != null) {
				drawChild(canvas, headerView, getDrawingTime());
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof StickyHeaderAdapter)) {
			throw new IllegalArgumentException(
					StickyHeaderAdapter.class.getSimpleName()
							+ " must use adapter of type "
							+ StickyHeaderAdapter.class.getSimpleName());
		}
		stickyAdapter = (StickyHeaderAdapter) adapter;
		setOnScrollListener((StickyHeaderAdapter) adapter);

		// 设置适配器前临时加一个空的footer，设置完后移除
		View foot = new View(this.getContext());
		// A footer present during super.setAdapter makes ListView wrap the adapter for header and
		// footer views; removing the dummy afterwards keeps that wrapper but shows no extra row.
		super.addFooterView(foot);
		super.setAdapter(adapter);
		super.removeFooterView(foot);
	}

	/**
	 * Sets the header view that will stick at the top of the list. See
	 * {@link StickyHeaderAdapter#getHeaderState(int)} and
	 * {@link StickyHeaderAdapter#configureHeader(View, int, int)}.
	 * 
	 * @param header
	 *            The header view.
	 */
	public final void setHeaderView(View header) {
		this.headerView = header;
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		// Requests a new measure and layout so the header gets its size and position; a null
		// header turns off all header measuring and drawing.
		requestLayout();
	}
}
