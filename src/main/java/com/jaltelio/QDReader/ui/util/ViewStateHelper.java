package com.jaltelio.QDReader.ui.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** Folds a view away, at once or shrinking upwards. */
public class ViewStateHelper {
	public static void collapse(final View view, boolean animate) {
		if (!animate) {
			view.setVisibility(View.GONE);
			return;
		}
		ScaleAnimation shrink = new ScaleAnimation(1f, 1f, 1f, 0f);
		shrink.setDuration(200);
		shrink.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(shrink);
	}
}
