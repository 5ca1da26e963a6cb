package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * Tab label of page 1 of the game hall: shows that page.
 */
class MyGameClickListener implements View.OnClickListener {
	private final QDGameActivity activity;

	MyGameClickListener(QDGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		QDGameActivity.getGameViewPager(activity).setCurrentItem(1, true);
	}
}
