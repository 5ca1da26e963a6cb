package com.jaltelio.QDReader.Game;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The detail screen's sideways strip of screenshots inside a page of a pager: while it scrolls the
 * pager keeps still.
 */
public class GameHorScrollView extends HorizontalScrollView {
	private ViewPager viewPager;

	public GameHorScrollView(Context context) {
		super(context);
	}

	public GameHorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (viewPager != null) {
			int action = ev.getAction();
			viewPager.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
					&& action != MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(ev);
	}
}
