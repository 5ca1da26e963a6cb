package com.jaltelio.QDReader.ui.menu;

import android.view.animation.Animation;

/** The page turning panel is gone: the menu closes. */
class PageFlipExitAnimListener implements Animation.AnimationListener {
	private final QDReaderMenu menu;

	PageFlipExitAnimListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.pageFlipShowing = false;
		menu.popupWin.closeMenu();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
