/*
 * Keeps a text view where a finished animation moved it. When the animation ends, the view's
 * RelativeLayout margins shift by half of the stored offset on each axis, and its animation is
 * cleared. Clearing the animation stops the animation's transform from being drawn on top of the
 * new margins.
 */
package com.quararex.cloudary.widget;

import android.graphics.Point;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AnimationEndListener implements Animation.AnimationListener
{
	final AnimationLayout layout;
	final TextView view;
	final Point point;

	AnimationEndListener(AnimationLayout animationLayout, TextView textView, Point offset)
	{
		layout = animationLayout;
		view = textView;
		point = offset;
	}

	public void onAnimationEnd(Animation animation)
	{
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Integer halves of the offset move opposite margins in opposite directions. For example,
		// point (40, 20) gives top +10, bottom -10, left +20 and right -20. The view's params must
		// be RelativeLayout params, or the cast above throws.
		layoutParams.bottomMargin = layoutParams.bottomMargin - point.y / 2;
		layoutParams.topMargin = layoutParams.topMargin + point.y / 2;
		layoutParams.leftMargin = layoutParams.leftMargin + point.x / 2;
		layoutParams.rightMargin = layoutParams.rightMargin - point.x / 2;
		view.setLayoutParams(layoutParams);
		view.clearAnimation();
	}

	public void onAnimationRepeat(Animation animation)
	{
	}

	public void onAnimationStart(Animation animation)
	{
	}
}
