package com.jaltelio.QDReader.ui.menu;

import android.view.animation.Animation;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.quararex.cloudary.R;

/** The options panel is gone: the panel picked in it (colours, page turning) comes in; while the pages turn by themselves the menu stays to take taps; else the menu closes. */
class OptionExitAnimListener implements Animation.AnimationListener {
	private final QDReaderMenu menu;

	OptionExitAnimListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		menu.optionShowing = false;
		View panel = null;
		if (menu.customBgShowing) {
			panel = menu.findViewById(R.id.layoutColorPanel);
		} else if (menu.pageFlipShowing) {
			panel = menu.findViewById(R.id.layoutPageFlip);
		} else if (!menu.autoScrolling) {
			menu.popupWin.closeMenu();
		}
		if (panel != null) {
			panel.setVisibility(View.VISIBLE);
			panel.startAnimation(AnimationUtils.loadAnimation(menu.getContext(), R.anim.reader_menu_bottom_enter));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
