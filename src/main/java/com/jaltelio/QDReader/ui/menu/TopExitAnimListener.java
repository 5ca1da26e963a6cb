package com.jaltelio.QDReader.ui.menu;

import android.view.animation.Animation;

/** The bars are gone: with no panel open instead, the menu closes. */
class TopExitAnimListener implements Animation.AnimationListener {
	private final QDReaderMenu menu;

	TopExitAnimListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!menu.optionShowing && !menu.pageFlipShowing && !menu.customBgShowing && !menu.progressShowing
				&& !menu.cloudShowing && !menu.autoScrolling) {
			menu.popupWin.closeMenu();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
