package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout that wraps children onto new rows. Measure and layout both cast each child's params
 * to FlowLayoutParams, so every child must carry them.
 */
public class PredicateLayout extends ViewGroup
{
    /**
     * True when assertions are off for this class. In that case onMeasure skips its check that the
     * width mode is not UNSPECIFIED.
     */
    static final boolean assertionsDisabled;
    private int lineHeight;

    static
    {
        boolean flag;
        if (!PredicateLayout.class.desiredAssertionStatus())
            flag = true;
        else
            flag = false;
        assertionsDisabled = flag;
    }

    public PredicateLayout(Context paramContext)
    {
        super(paramContext);
    }

    public PredicateLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public PredicateLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams paramLayoutParams)
    {
        return paramLayoutParams instanceof FlowLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        return new FlowLayoutParams(1, 1);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams paramLayoutParams)
    {
        return new FlowLayoutParams(1, 1);
    }

    /**
     * Every row advances by the one lineHeight from the last measure, so all rows share the
     * tallest child's height whatever they hold.
     */
    @Override
    protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        int i = getChildCount();
        int j = paramInt3 - paramInt1;
        int k = getPaddingLeft();
        int l = getPaddingTop();
        for (int i1 = 0; i1 < i; i1++)
        {
            View localView = getChildAt(i1);
            // GONE children take no space and add no spacing.
            if (localView.getVisibility() != 8)
            {
                int i2 = localView.getMeasuredWidth();
                int i3 = localView.getMeasuredHeight();
                FlowLayoutParams localFlowLayoutParams = (FlowLayoutParams)localView.getLayoutParams();
                if (k + i2 > j)
                {
                    k = getPaddingLeft();
                    l += this.lineHeight;
                }
                localView.layout(k, l, k + i2, l + i3);
                k = k + i2 + localFlowLayoutParams.horizontalSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int paramInt1, int paramInt2)
    {
        if (!assertionsDisabled && View.MeasureSpec.getMode(paramInt1) == 0)
            throw new AssertionError();
        int i = View.MeasureSpec.getSize(paramInt1) - getPaddingLeft() - getPaddingRight();
        int j = View.MeasureSpec.getSize(paramInt2) - getPaddingTop() - getPaddingBottom();
        int k = getChildCount();
        int l = getPaddingLeft();
        int i1 = getPaddingTop();
        int i2 = 0;
        for (int i3 = 0; i3 < k; i3++)
        {
            View localView = getChildAt(i3);
            if (localView.getVisibility() != 8)
            {
                FlowLayoutParams localFlowLayoutParams = (FlowLayoutParams)localView.getLayoutParams();
                // Children are measured AT_MOST the row width and UNSPECIFIED in height, so each
                // keeps its natural size but none is wider than a row.
                localView.measure(View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, 0));
                int i4 = localView.getMeasuredWidth();
                int i5 = localView.getMeasuredHeight() + localFlowLayoutParams.verticalSpacing;
                i2 = Math.max(i2, i5);
                // Wrap to the next line when the child does not fit
                if (l + i4 > i)
                {
                    l = getPaddingLeft();
                    i1 += i2;
                }
                // Example: available width 300, no padding, widths 100, 120 and 90, spacing 10. x
                // goes 0, 110, 240; 240 + 90 > 300, so the third child starts a new row.
                l = l + i4 + localFlowLayoutParams.horizontalSpacing;
            }
        }
        this.lineHeight = i2;
        int i6;
        if (View.MeasureSpec.getMode(paramInt2) == 0)
            i6 = i1 + i2;
        else if ((View.MeasureSpec.getMode(paramInt2) == -2147483648) && (i1 + i2 < j))
            i6 = i1 + i2;
        else
            i6 = j;
        setMeasuredDimension(i, i6);
    }
}
