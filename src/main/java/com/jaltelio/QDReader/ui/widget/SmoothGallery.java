/*
 * Gallery that moves one item per fling by turning the fling into a D-pad key press and enlarges
 * the scroll step of a gesture's up event. On every dispatch, intercept and touch call, it asks
 * the parent pager and the refresh list, when set, not to intercept.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.jaltelio.QDReader.ui.widget.RefreshListView.PullToRefreshListView;

public class SmoothGallery extends Gallery
{
    private ViewPager parentPager;
    private PullToRefreshListView refreshList;

    public SmoothGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Item changes, including those triggered from onFling, animate over 500 ms.
        this.setAnimationDuration(500);
    }

    public SmoothGallery(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.setAnimationDuration(500);

    }

    public final void setParentPager(ViewPager pager)
    {
        this.parentPager = pager;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // 把快速滑动转换为方向键，一次只移动一项
        int keyCode = (e2.getX() > e1.getX()) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // A rightward swipe (e2 right of e1) sends DPAD_LEFT, toward the previous item, whatever
        // the fling's speed.
        this.onKeyDown(keyCode, null);

        // The base fling is never called, so velocity cannot carry the gallery past one item.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        if(e2.getAction() == MotionEvent.ACTION_UP)
        {
            // Adds 15 px away from zero on the up event: 10 becomes 25, -10 becomes -25, and 0
            // becomes -15.
            distanceX=distanceX>0?distanceX+15:distanceX-15;
        }
        return super.onScroll(e1,e2,distanceX,distanceY);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(parentPager != null){
            parentPager.requestDisallowInterceptTouchEvent(true);
        }

        if(refreshList != null){
            refreshList.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(parentPager != null){
            parentPager.requestDisallowInterceptTouchEvent(true);
        }

        if(refreshList != null){
            refreshList.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(parentPager != null){
            parentPager.requestDisallowInterceptTouchEvent(true);
        }

        if(refreshList != null){
            refreshList.requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


}
