package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.jaltelio.QDReader.ui.BaseApplication;

public class NightWebView extends WebView
{
    /**
     * Read once in the constructor, so a later night mode switch does not affect a view that
     * already exists.
     */
    private int nightMode = 0;

    public NightWebView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        BaseApplication.getInstance();
        this.nightMode = BaseApplication.getNightMode();
    }

    public NightWebView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        BaseApplication.getInstance();
        this.nightMode = BaseApplication.getNightMode();
    }

    @Override
    protected void onDraw(Canvas paramCanvas)
    {
        // The overlay is drawn after the page so that it covers it. An exception here is only
        // printed, not rethrown.
        try
        {
            super.onDraw(paramCanvas);
            // Dim the page with a dark overlay in night mode
            if (this.nightMode != 0)
                paramCanvas.drawColor(-939524096);
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}
