/*
 * Scroll view that measures how far each touch gesture scrolled it and uses that distance to route
 * later events. ACTION_DOWN saves the scroll offset, and ACTION_UP turns it into a delta that it
 * reports to the optional stop listener. While the stored delta is above 20 pixels, events
 * alternate between the slider's gesture detector and normal scrolling, with the intercepting flag
 * recording which one comes next.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InteractionScrollView extends ScrollView
{
    private boolean intercepting = false;
    private QDVeticalSlider slider;
    private int startScrollY;
    /**
     * Written only on ACTION_UP, so it keeps the previous gesture's value and steers the next
     * gesture's events until that gesture ends.
     */
    private int scrollDelta;
    private ScrollStopListener scrollListener;

    private Handler handler = new ScrollHandler(this);

    public InteractionScrollView(Context context)
    {
        this(context,null);
    }

    public InteractionScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public InteractionScrollView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public final void setSlider(QDVeticalSlider slider)
    {
        this.slider = slider;
    }

    public final void setScrollListener(ScrollStopListener listener)
    {
        this.scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean go = false;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                startScrollY = this.getScrollY();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                scrollDelta = this.getScrollY() - startScrollY;
                if(scrollListener != null)
                {
                    scrollListener.onScrollStop(this.getScrollY() - startScrollY);
                }
                break;
            }
        }

        if (intercepting)
        {
            intercepting = false;
            go = super.onTouchEvent(ev);

        } else
        {
        	// Example: a gesture from offset 100 to 130 stores a delta of 30, so the next event
        	// goes to the slider, which must be set by then.
        	if(scrollDelta>20)
            {
                intercepting = true;
                go = slider.gestureDetector.onTouchEvent(ev);
            } else if (scrollDelta <= 0)
            {
                go = super.onTouchEvent(ev);
            } else
            {
                go = super.onTouchEvent(ev);
            }
        }
        return go;
    }

}
