package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * Tab label of page 0 of the game hall: shows that page.
 */
class HallClickListener implements View.OnClickListener {
	private final QDGameActivity activity;

	HallClickListener(QDGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		QDGameActivity.getGameViewPager(activity).setCurrentItem(0, true);
	}
}
