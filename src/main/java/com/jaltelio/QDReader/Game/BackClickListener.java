package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * The title's back button closes the game hall.
 */
class BackClickListener implements View.OnClickListener {
	private final QDGameActivity activity;

	BackClickListener(QDGameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
