/*
 * A ScrollView that jumps to the bottom after every draw while its scroll-to-bottom flag is set,
 * and feeds intercepted touches to a gesture detector that flags a fast horizontal fling made
 * while scrolled to the top.
 */
package com.jaltelio.QDReader.comic.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 纵向滚动的ScrollView
 */
public class VerticalScrollView extends ScrollView {
	
	private static final String TAG = VerticalScrollView.class.getSimpleName();
	
	private boolean scrollToBottom;      //是否滚动到底部
	private boolean flingDetected;       //是否已经滚动过
	private GestureDetector gestureDetector;

    public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new FlingListener());
    }

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// This runs after super.draw, so each frame is drawn before the jump to the bottom.
		if(scrollToBottom) {
			fullScroll(View.FOCUS_DOWN);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of the short-circuit, the detector only sees an event when the ScrollView itself
		// would intercept it, and interception needs both calls to return true.
		return super.onInterceptTouchEvent(ev) && 
				gestureDetector.onTouchEvent(ev);
	}

	private class FlingListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// The result stays false, so the fling is never reported as consumed.
			boolean res = false;
			if(velocityX > 550) {
				//判断是顶部
				if(getScrollY() == 0) {
					flingDetected = true;
				}
			}
			return res;
		}
	}

}
