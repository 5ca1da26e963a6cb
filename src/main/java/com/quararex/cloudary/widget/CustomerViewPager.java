package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that hosts a horizontal gallery: after init, a touch that starts on the gallery
 * (setGalleryId) is left to the gallery instead of turning the page.
 */
public class CustomerViewPager extends ViewPager {

    /** 0 plain pager, 1 gallery aware (init), 2 never intercepts. */
    private int mode = 0;

    protected int targetViewId = View.NO_ID;

    public CustomerViewPager(Context context) {
        super(context);
    }

    public CustomerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void init() {
        mode = 1;
    }

    public final int getMode() {
        return mode;
    }

    public final void setGalleryId(int id) {
        targetViewId = id;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == 2) {
            return false;
        }
        if (mode == 1 && targetViewId != View.NO_ID) {
            View gallery = findViewById(targetViewId);
            if (gallery != null && gallery.isShown()) {
                Rect rect = new Rect();
                gallery.getGlobalVisibleRect(rect);
                if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(event);
    }
}
