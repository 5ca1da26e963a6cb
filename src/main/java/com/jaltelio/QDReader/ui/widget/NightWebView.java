/*
 * A WebView that reads the application's night mode once, at construction, and paints a color over
 * the whole canvas after each page draw when that mode is nonzero; any exception thrown while
 * drawing is printed and swallowed, so a draw failure never reaches the caller.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.jaltelio.QDReader.ui.BaseApplication;

public class NightWebView extends WebView
{
    /**
     * Private and with no setter, so a later change of the application's night mode only reaches
     * NightWebViews built after it.
     */
    private int nightMode = 0;

    public NightWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        BaseApplication.getInstance();
        this.nightMode = BaseApplication.getNightMode();
    }

    public NightWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        BaseApplication.getInstance();
        this.nightMode = BaseApplication.getNightMode();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            super.onDraw(canvas);
            // Dim the page with a dark overlay in night mode
            if (this.nightMode != 0)
                canvas.drawColor(-939524096);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
