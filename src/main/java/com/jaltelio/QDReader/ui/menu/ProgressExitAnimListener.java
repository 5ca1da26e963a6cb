package com.jaltelio.QDReader.ui.menu;

import android.view.animation.Animation;

/** The progress panel is gone: the menu closes. */
class ProgressExitAnimListener implements Animation.AnimationListener {
	private final QDReaderMenu menu;

	ProgressExitAnimListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.progressShowing = false;
		menu.popupWin.closeMenu();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
