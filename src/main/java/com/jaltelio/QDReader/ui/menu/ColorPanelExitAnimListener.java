package com.jaltelio.QDReader.ui.menu;

import android.view.animation.Animation;

/** The colour panel is gone: the menu closes. */
class ColorPanelExitAnimListener implements Animation.AnimationListener {
	private final QDReaderMenu menu;

	ColorPanelExitAnimListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.customBgShowing = false;
		menu.popupWin.closeMenu();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
