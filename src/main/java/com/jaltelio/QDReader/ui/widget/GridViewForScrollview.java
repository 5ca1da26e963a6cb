package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that lays out all its rows when its height is wrap_content, so it can sit inside a
 * scroll view instead of scrolling itself.
 */
public class GridViewForScrollview extends GridView
{
    public GridViewForScrollview(Context context)
    {
        super(context);
    }

    public GridViewForScrollview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GridViewForScrollview(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int heightSpec;
        // getLayoutParams() must be non-null here, so the view needs layout params before it is
        // measured.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT)
        {
            // The two leftmost bits in the height measure spec have
            // a special meaning, hence we can't use them to describe height.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        else
        {
            // Any other height should be respected as is.
            heightSpec = heightMeasureSpec;
        }

        super.onMeasure(widthMeasureSpec, heightSpec);

    }
}
