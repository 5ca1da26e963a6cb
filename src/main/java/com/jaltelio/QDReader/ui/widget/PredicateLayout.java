/*
 * A ViewGroup that lays children out left to right and starts a new line when the next one would
 * pass the width, like words in a paragraph. onMeasure measures each visible child, finds the line
 * breaks and stores the line step in lineHeight; onLayout repeats the same wrapping using that
 * stored step, so it depends on a measure pass having run first. Children marked GONE take no
 * space.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PredicateLayout extends ViewGroup
{
    /**
     * Set once when the class loads; while assertions are enabled for this class, onMeasure
     * rejects an UNSPECIFIED width.
     */
    static final boolean assertionsDisabled;
    /**
     * Written by onMeasure and read by onLayout as the single step between every pair of lines.
     */
    private int lineHeight;

    static
    {
        boolean disabled;
        if (!PredicateLayout.class.desiredAssertionStatus())
            disabled = true;
        else
            disabled = false;
        assertionsDisabled = disabled;
    }

    public PredicateLayout(Context context)
    {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PredicateLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params)
    {
        return params instanceof FlowLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        return new FlowLayoutParams(1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params)
    {
        // The given params are ignored, so none of their values are carried over to the new
        // FlowLayoutParams.
        return new FlowLayoutParams(1, 1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int count = getChildCount();
        int width = right - left;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        for (int index = 0; index < count; index++)
        {
            View child = getChildAt(index);
            if (child.getVisibility() != View.GONE)
            {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                FlowLayoutParams lp = (FlowLayoutParams)child.getLayoutParams();
                // Same wrap test as in onMeasure, so children land on the lines that measuring
                // counted.
                if (x + childWidth > width)
                {
                    x = getPaddingLeft();
                    y += this.lineHeight;
                }
                child.layout(x, y, x + childWidth, y + childHeight);
                x = x + childWidth + lp.horizontalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (!assertionsDisabled && View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED)
            throw new AssertionError();
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int index = 0; index < count; index++)
        {
            View child = getChildAt(index);
            if (child.getVisibility() != View.GONE)
            {
                FlowLayoutParams lp = (FlowLayoutParams)child.getLayoutParams();
                // Children are measured AT_MOST the row width and UNSPECIFIED in height, so each
                // keeps its natural size but none is wider than a row.
                child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight() + lp.verticalSpacing;
                rowHeight = Math.max(rowHeight, childHeight);
                // Wrap to the next line when the child does not fit
                if (x + childWidth > width)
                {
                    x = getPaddingLeft();
                    y += rowHeight;
                }
                x = x + childWidth + lp.horizontalSpacing;
            }
        }
        this.lineHeight = rowHeight;
        int measuredHeight;
        // UNSPECIFIED takes the content height y + rowHeight; AT_MOST takes it only while it is
        // below the available height; EXACTLY, or content that reaches the limit, takes the
        // available height minus vertical padding.
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED)
            measuredHeight = y + rowHeight;
        else if ((View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) && (y + rowHeight < height))
            measuredHeight = y + rowHeight;
        else
            measuredHeight = height;
        // The width reported is the spec size minus both horizontal paddings, not the full spec
        // size.
        setMeasuredDimension(width, measuredHeight);
    }
}
