package com.jaltelio.QDReader.ui.menu;

import android.view.animation.Animation;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.quararex.cloudary.R;

/** The bottom bar comes in: the top bar comes in with it. */
class BottomEnterAnimListener implements Animation.AnimationListener {
	private final QDReaderMenu menu;

	BottomEnterAnimListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		View top = menu.findViewById(R.id.layoutMenuTop);
		top.setVisibility(View.VISIBLE);
		top.startAnimation(AnimationUtils.loadAnimation(menu.getContext(), R.anim.reader_menu_top_enter));
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
