package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * The detail screen's action button: plays, installs, downloads, stops or goes on, as its label
 * says.
 */
class ActionClickListener implements View.OnClickListener {
	private final GameDetailViewManage manage;

	ActionClickListener(GameDetailViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		((GameBaseActivity) GameDetailViewManage.getActivityContext(manage)).onGameButtonClick(
				GameDetailViewManage.getGameDownloader(manage), GameDetailViewManage.getActionButton(manage),
				false, "gamedetail");
	}
}
