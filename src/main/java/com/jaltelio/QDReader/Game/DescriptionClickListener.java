package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * A tap on the game's description shows it whole, or cut short again.
 */
class DescriptionClickListener implements View.OnClickListener {
	private final GameDetailViewManage manage;

	DescriptionClickListener(GameDetailViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		String description = GameDetailViewManage.getDescription(manage);
		if (description == null) {
			return;
		}
		String shown = GameDetailViewManage.getGameInfoText(manage).getText().toString();
		if (shown.equals(description)) {
			GameDetailViewManage.getGameInfoText(manage).setText(
					GameDetailViewManage.shortenDescription(manage, description));
		} else {
			GameDetailViewManage.getGameInfoText(manage).setText(description);
		}
	}
}
