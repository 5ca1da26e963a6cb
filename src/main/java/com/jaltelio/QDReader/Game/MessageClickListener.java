package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * Tab label of page 2 of the game hall: shows that page.
 */
class MessageClickListener implements View.OnClickListener {
	private final QDGameActivity activity;

	MessageClickListener(QDGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		QDGameActivity.getGameViewPager(activity).setCurrentItem(2, true);
	}
}
