/*
 * Places children left to right in rows that wrap, then cuts the result to maxLines rows.
 * onMeasure measures each visible child no wider than the content width, wraps when a child would
 * overflow, and stores the final row height in rowHeight. onLayout walks the children again using
 * that stored height and hides any child that lands past the allowed rows. Rows share one height,
 * and onLayout depends on onMeasure having run first. Each child's params add its own horizontal
 * and vertical spacing.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class VariablePredicateLayout extends ViewGroup {
    /**
     * True when assertions are off for this class; when they are on, onMeasure rejects an
     * UNSPECIFIED width.
     */
    static final boolean assertionsDisabled = !com.jaltelio.QDReader.ui.widget.VariablePredicateLayout.class.desiredAssertionStatus();
    private int rowHeight;
    /**
     * Row limit used both to cap the measured height and to hide children in onLayout; it is 2
     * unless this public field is changed.
     */
    public int maxLines;

    public VariablePredicateLayout(Context context) {
        super(context);
        maxLines = 2;
    }

    public VariablePredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxLines = 2;
    }

    public VariablePredicateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxLines = 2;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!assertionsDisabled && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            throw new AssertionError();
        // Content size inside the padding; setMeasuredDimension reports this width as it is.
        int width = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()) - getPaddingRight();
        int height = (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()) - getPaddingBottom();
        int childCount = getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        // every row gets the height of the tallest child measured so far
        int lineHeight = 0;
        for(int index = 0; index < childCount; index++)
        {
            View view = getChildAt(index);
            if(view.getVisibility() != View.GONE)
            {
                com.jaltelio.QDReader.ui.widget.VariablePredicateLayoutParams layoutParams = (com.jaltelio.QDReader.ui.widget.VariablePredicateLayoutParams)view.getLayoutParams();
                // Children are measured AT_MOST the row width and UNSPECIFIED in height, so each
                // keeps its natural size but none is wider than a row.
                view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int childWidth = view.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, view.getMeasuredHeight() + layoutParams.verticalSpacing);
                // Wrap example: with width 300 and x at 250, an 80 px child gives 330 > 300. It
                // starts a new row at the left padding, and y grows by the row height so far.
                if(x + childWidth > width)
                {
                    x = getPaddingLeft();
                    y += lineHeight;
                }
                x += layoutParams.horizontalSpacing + childWidth;
            }
        }
        // onLayout advances every row by this final maximum.
        rowHeight = lineHeight;
        // UNSPECIFIED takes the content height. AT_MOST takes it only when it is
        // below the limit. EXACTLY keeps the given size.
        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            height = y + lineHeight;
        else
        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && y + lineHeight < height)
            height = y + lineHeight;
        // The height is capped at maxLines rows. With a 40 px row and 2 lines, a content height of
        // 130 is cut to 80.
        setMeasuredDimension(width, height <= maxLines * lineHeight ? height : maxLines * lineHeight);
    }

    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new com.jaltelio.QDReader.ui.widget.VariablePredicateLayoutParams(1, 1);
    }

    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // Nothing is copied from the given params; every child with another params type gets the
        // same fresh params.
        return new com.jaltelio.QDReader.ui.widget.VariablePredicateLayoutParams(1, 1);
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof com.jaltelio.QDReader.ui.widget.VariablePredicateLayoutParams;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        // This width includes the padding, unlike the content width used in onMeasure.
        int width = right - left;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for(int index = 0; index < childCount; index++)
        {
            View view = getChildAt(index);
            if(view.getVisibility() != View.GONE)
            {
                int childWidth = view.getMeasuredWidth();
                int childHeight = view.getMeasuredHeight();
                com.jaltelio.QDReader.ui.widget.VariablePredicateLayoutParams layoutParams = (com.jaltelio.QDReader.ui.widget.VariablePredicateLayoutParams)view.getLayoutParams();
                // Same wrap test as onMeasure, but each new row moves down by the stored
                // rowHeight.
                if(x + childWidth > width)
                {
                    x = getPaddingLeft();
                    y += rowHeight;
                }
                // Each child is placed at its measured size, aligned to the top of its row.
                view.layout(x, y, x + childWidth, y + childHeight);
                x += layoutParams.horizontalSpacing + childWidth;
                // children beyond the allowed number of rows are hidden
                if(y >= maxLines * rowHeight)
                    view.setVisibility(View.GONE);
            }
        }

    }
}
