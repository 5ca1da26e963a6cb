package com.jaltelio.QDReader.ui.v3;

import android.view.animation.Animation;

/** The screen closes once the old screen's picture has faded out. */
class FadeOutListener implements Animation.AnimationListener {
	private final ThemeChangeActivity activity;

	FadeOutListener(ThemeChangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.finish();
		activity.overridePendingTransition(0, 0);
	}
}
