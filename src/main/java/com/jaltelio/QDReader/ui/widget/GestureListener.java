package com.jaltelio.QDReader.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Gestures of QDVeticalSlider: a fast downward fling closes the screen. */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final float CLOSE_VELOCITY = 1000f;
	private final QDVeticalSlider slider;

	GestureListener(QDVeticalSlider slider) {
		this.slider = slider;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (velocityY > CLOSE_VELOCITY && Math.abs(velocityY) > Math.abs(velocityX)) {
			slider.startAnim(0);
			return true;
		}
		return false;
	}
}
