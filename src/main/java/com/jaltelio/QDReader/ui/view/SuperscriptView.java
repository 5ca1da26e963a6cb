/*
 * Draws a TextView as a diagonal corner badge. initGeometry turns a 50 dp square into a rotation
 * angle, x and y shifts and the measured size of the tilted strip, then starts CornerAnimation,
 * which is built with this view and can read those values through the static accessors. The
 * animation is attached while visible and re-attached after every layout.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * 角标view
 * 
 */
public class SuperscriptView extends TextView {

	private float shiftX;

	private float shiftY;

	private float angle;

	private int rotatedWidth;

	private int rotatedHeight;

	/**
	 * Field initializers run before the constructor body, so this exists when initGeometry
	 * configures and starts it.
	 */
	private Animation cornerAnimation = new CornerAnimation(this);

	static float angleOf(SuperscriptView view) {
		return view.angle;
	}

	static float shiftXOf(SuperscriptView view) {
		return view.shiftX;
	}

	static float shiftYOf(SuperscriptView view) {
		return view.shiftY;
	}

	public SuperscriptView(Context context) {
		super(context);
		initGeometry();
	}

	public SuperscriptView(Context context, AttributeSet attr) {
		super(context, attr);
		initGeometry();
	}

	public SuperscriptView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initGeometry();
	}

	@Override
	public void setVisibility(int visibility) {
		setAnimation(visibility == View.VISIBLE ? cornerAnimation : null);

		super.setVisibility(visibility);
	}

	private void initGeometry() {
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Example at density 2: width = height = 100 px, so src = 141.42, sin = cos = 0.7071,
		// angle = -45, rotatedWidth 141, rotatedHeight 71, shiftX 50 and shiftY -50.
		int width = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, dm));
		int height = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, dm));

		double src = Math.sqrt(Math.pow(width, 2D) + Math.pow(height, 2D));
		double sin = height / src;
		double cos = width / src;

		double ang = Math.asin(sin);
		angle = -(float) (Math.toDegrees(ang));

		rotatedHeight = Math.round((float) (width * sin));

		double tmp = height * sin;
		shiftY = -(float) (cos * tmp);
		shiftX = (float) (sin * tmp);

		rotatedWidth = Math.round((float) src);

		// Fill before and after keep the animated transform applied before the start and after the
		// end.
		cornerAnimation.setFillBefore(true);
		cornerAnimation.setFillAfter(true);
		cornerAnimation.setFillEnabled(true);

		startAnimation(cornerAnimation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (rotatedHeight > 0 && rotatedWidth > 0) {
			setMeasuredDimension(rotatedWidth, rotatedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int visibility = getVisibility();

		// Clearing and then re-applying the current visibility re-attaches the corner animation
		// whenever the view is visible.
		setAnimation(null);
		setVisibility(visibility);
	}
}
