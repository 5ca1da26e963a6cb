package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * "Play" on the gift-bag page opens the installed game, whose package and start screen the page
 * was given.
 */
class ActivateClickListener implements View.OnClickListener {
	private final GameGiftBagViewManage manage;

	ActivateClickListener(GameGiftBagViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		String packageName = GameGiftBagViewManage.getPendingUrl(manage);
		if (packageName != null && packageName.length() > 0) {
			((GameBaseActivity) GameGiftBagViewManage.getHostContext(manage)).launchGame(packageName,
					GameGiftBagViewManage.getGiftBagTitle(manage));
		}
	}
}
