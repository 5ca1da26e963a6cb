/*
 * Lays children out in a grid of fixed-size cells, filling each row left to right. onMeasure
 * measures every child no larger than one cell and sizes the view from the width given to setWidth
 * divided by the cell width. onLayout then works out the column count again from the actual bounds
 * and centres each child in its cell.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class QDFixGridLayout extends ViewGroup {
	private int columns = 0;
	private int rows = 0;
	private int cellHeight;
	private int cellWidth;
	private int width;

	public QDFixGridLayout(Context context) {
		super(context);
	}

	public QDFixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QDFixGridLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each setter requests a layout so that the next measure and layout pass uses the new value.
	 */
	public final void setCellWidth(int value) {
		this.cellWidth = value;
		requestLayout();
	}

	public final void setCellHeight(int value) {
		this.cellHeight = value;
		requestLayout();
	}

	public final void setWidth(int value) {
		width = value;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		int columnCount = 0;
		int column = 0;
		int currentLeft = 0;
		int currentTop = 0;

		int cellW = this.cellWidth;
		int cellH = this.cellHeight;

		if (cellW > 0)
			columnCount = (right - left) / cellW;
		if (columnCount < 0)
			columnCount = 1;

		int childCount = getChildCount();

		for (int index = 0; index < childCount; ++index) {
			View child = getChildAt(index);

			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();

			// Center the child inside its cell
			int l = currentLeft + (cellW - w) / 2;
			// With cells of 100 px, a 60 px wide child starts 20 px into its cell.
			int t = currentTop + (cellH - h) / 2;
			int r = l + w;
			int b = t + h;

			child.layout(l, t, r, b);

			// After the last column, the next child wraps to column 0, one cell height lower.
			if (column >= columnCount - 1) {
				column = 0;
				currentLeft = 0;
				currentTop += cellH;
			} else {
				++column;
				currentLeft += cellW;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childWidthSpec = MeasureSpec.makeMeasureSpec(this.cellWidth,
				MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(this.cellHeight,
				MeasureSpec.AT_MOST);
		int count = getChildCount();

		if ((this.cellWidth > 0) && (this.width > 0))
			this.columns = (this.width / this.cellWidth);
		// Rows round up, so 7 children in 3 columns give 3 rows; while columns is 0, rows keeps
		// its previous value.
		if (this.columns > 0)
			if (count % this.columns != 0)
				this.rows = (count / this.columns + 1);
			else {
				this.rows = (count / this.columns);
			}
		for (int index = 0; index < count; ++index) {
			View child = getChildAt(index);
			child.measure(childWidthSpec, childHeightSpec);
		}
		// resolveSize fits the grid size, cells times counts, into the parent's measure spec.
		setMeasuredDimension(
				resolveSize(cellWidth * columns, widthMeasureSpec), 
				resolveSize(cellHeight * rows, heightMeasureSpec)); 
	}
}
