package com.jaltelio.QDReader.ui.menu;

import android.view.animation.Animation;
import android.graphics.drawable.AnimationDrawable;

import com.quararex.cloudary.R;

/** The cloud progress panel is gone: its loading wheel stops and the menu closes. */
class CloudExitAnimListener implements Animation.AnimationListener {
	private final QDReaderMenu menu;

	CloudExitAnimListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.cloudShowing = false;
		((AnimationDrawable) menu.findViewById(R.id.loadingImageView).getBackground()).stop();
		menu.popupWin.closeMenu();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
