/*
 * Pager subclass that replaces touch interception, using getMode() and targetViewId inherited from
 * CustomerViewPager. setTargetView stores a fallback view that is consulted when the target id is
 * not found among the pager's descendants.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.R;

/**
 * In mode 2 the pager never intercepts touch events; otherwise the default
 * pager behaviour applies.
 */
public class CustomerViewPagerTingshu extends CustomerViewPager {

	public CustomerViewPagerTingshu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		boolean ret = false;

		if (2 == getMode()) {
			if (targetViewId == R.id.tingshu_player_controller_view) {
				View view = findViewById(targetViewId);
				// Falls back to the view given to setTargetView when the id lookup finds nothing.
				if (null == view)
					view = fallbackView;

				if (null != view) {
					Rect rect = new Rect();
					view.getHitRect(rect);
					if (rect.contains((int) event.getX(), (int) event.getY())) {
					}
				}
			}
		} else
			ret = super.onInterceptTouchEvent(event);

		return ret;
	}
	
	
	/**
	 * Null until setTargetView is called; read only in mode 2 when targetViewId is
	 * tingshu_player_controller_view.
	 */
	private View fallbackView;
	
	public final void setTargetView(View view)
	{
		fallbackView = view;
	}

}
