/*
 * ViewPager that can freeze its own paging. When it is nested in a pager given by setParentPager,
 * it asks that parent not to intercept on every dispatch, intercept and touch call, so the parent
 * does not take the gesture from it.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class QDViewPager extends ViewPager
{
    /**
     * Set by lockTouch and cleared by unlockTouch; while true, both interception and touch
     * handling return false.
     */
    boolean touchLocked;
    private ViewPager parentPager;

    public QDViewPager(Context context)
    {
        super(context);
    }

    public QDViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final void lockTouch()
    {
        touchLocked = true;
    }

    public final void unlockTouch()
    {
        touchLocked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean result = false;

        // The parent is told this on every call, whether or not touch is locked.
        if(parentPager != null)
            parentPager.requestDisallowInterceptTouchEvent(true);

        if(!touchLocked)
        {
            // An exception from the base interception is printed and swallowed, and the method
            // then returns false.
            try {
                result= super.onInterceptTouchEvent(event);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        
        if (parentPager != null)
            parentPager.requestDisallowInterceptTouchEvent(true);

        // While locked, the event is reported as unconsumed, so this pager does not page.
        return touchLocked ? false : super.onTouchEvent(event);
    }

    /** Told of the page selected; a listener that is also the pages' adapter becomes the adapter. */
    public interface OnPageListener
    {
        void onPageSelected(int index);
    }

    /**
     * Replaces any page-change listener set before; only onPageSelected is forwarded.
     */
    public final void setPageListener(final OnPageListener listener)
    {
        if (listener instanceof android.support.v4.view.PagerAdapter)
            setAdapter((android.support.v4.view.PagerAdapter) listener);
        setOnPageChangeListener(new SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                listener.onPageSelected(position);
            }
        });
    }

    /** Turns to the page. */
    public final void set(int index)
    {
        setCurrentItem(index);
    }

    public final void setParentPager(ViewPager parentPager)
    {
        this.parentPager = parentPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(parentPager != null){
            parentPager.requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

}
