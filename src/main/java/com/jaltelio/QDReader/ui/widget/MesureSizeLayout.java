package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MesureSizeLayout extends RelativeLayout
{
    SizeChangeListener sizeListener;

    public MesureSizeLayout(Context paramContext)
    {
        super(paramContext);
    }

    public MesureSizeLayout(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public MesureSizeLayout(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Holds a single listener; a later call replaces it, and null stops the callbacks.
     */
    public final void setSizeListener(SizeChangeListener paramSizeChangeListener) {
        this.sizeListener = paramSizeChangeListener;
    }

    @Override
    public void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        // The listener gets only the new width and height, and is called before the superclass
        // handles the change.
        if (this.sizeListener != null)
            this.sizeListener.onSizeChanged(paramInt1, paramInt2);
        super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    }
}
