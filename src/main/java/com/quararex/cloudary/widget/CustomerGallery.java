/*
 * Gallery that steps forward one item at a time by itself, posting aotuScrollTask on a Handler
 * after interval milliseconds, and pauses while a finger is down. A fling becomes a single step,
 * sent as a direction key, instead of free scrolling.
 */
package com.quararex.cloudary.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.quararex.cloudary.util.Logger;

public class CustomerGallery extends Gallery {

	static final String TAG = CustomerGallery.class.getSimpleName();
	/**
	 * Delay in milliseconds before the next automatic step.
	 */
	int interval = 4000;
	/**
	 * When true, onFling moves exactly one item.
	 */
	private boolean autoScrollEnabled = true; // 是否将滑动转为单步翻页

	Runnable aotuScrollTask = new AutoScrollTask(this);
	Handler handler = new Handler();

	// 自动滚到下一项
	static void autoScrollGallery(CustomerGallery gallery) {
		Logger.getInstance();
		Logger.log(TAG, "autoScrollGallery");
		// A right D-pad key makes Gallery select the next item.
		gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	public CustomerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Queues the first automatic step as soon as the view is created.
		handler.postDelayed(aotuScrollTask, interval);
	}

	public CustomerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler.postDelayed(aotuScrollTask, interval);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(aotuScrollTask);  // 停止autoScrollTask
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(aotuScrollTask);      // 停止autoScrollTask
			// Removing before posting keeps at most one task pending.
			handler.postDelayed(aotuScrollTask, interval); // 延迟启动autoScrollTask
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean ret = false;
		if (autoScrollEnabled) {
			// A swipe to the right (end x greater) goes back one item, and a swipe to the left
			// goes forward.
			onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
			ret = true;
		} else {
			ret = super.onFling(e1, e2, velocityX, velocityY);
		}
		return ret;
	}
	
	public final void startAutoScroll() {
		handler.removeCallbacks(aotuScrollTask);  // 停止autoScrollTask
		handler.postDelayed(aotuScrollTask, interval); // 延迟启动autoScrollTask
	}
    
    public final void stopAutoScroll() {
    	handler.removeCallbacks(aotuScrollTask);   // 停止autoScrollTask
    }
}
