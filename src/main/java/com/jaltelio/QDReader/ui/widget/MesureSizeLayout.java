/*
 * A RelativeLayout that passes each new width and height to one optional listener, then runs the
 * normal size-change handling; with no listener set it behaves like a plain RelativeLayout.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MesureSizeLayout extends RelativeLayout
{
    SizeChangeListener sizeListener;

    public MesureSizeLayout(Context context)
    {
        super(context);
    }

    public MesureSizeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MesureSizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener, and passing null stops the reports, since onSizeChanged
     * checks for null before each call.
     */
    public final void setSizeListener(SizeChangeListener listener) {
        this.sizeListener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (this.sizeListener != null)
            this.sizeListener.onSizeChanged(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
