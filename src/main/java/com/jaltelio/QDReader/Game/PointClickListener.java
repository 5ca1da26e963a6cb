package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * The endorse count: a tap endorses the game once more.
 */
class PointClickListener implements View.OnClickListener {
	private final GameDetailViewManage manage;

	PointClickListener(GameDetailViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		GameDetailViewManage.requestCommentPage(manage,
				GameDetailViewManage.buildEndorseUrl(GameDetailViewManage.getGameId(manage)));
	}
}
