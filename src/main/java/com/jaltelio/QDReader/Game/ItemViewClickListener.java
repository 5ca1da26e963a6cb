package com.jaltelio.QDReader.Game;

import android.view.View;

import com.jaltelio.QDReader.Game.model.GameItem;
import com.quararex.cloudary.R;

/**
 * The panel under a row of the own-games list: detail opens the game's screen; delete uninstalls
 * an installed game, or else offers to delete its downloaded file.
 */
class ItemViewClickListener implements View.OnClickListener {
	private final MyGameViewManage manage;
	private final GameViewHolder holder;
	private final int position;
	private final GameItem item;

	ItemViewClickListener(MyGameViewManage manage, GameViewHolder holder, int position, GameItem item) {
		this.manage = manage;
		this.holder = holder;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		GameBaseActivity activity = (GameBaseActivity) MyGameViewManage.getHostContext(manage);
		if (v.getId() == R.id.gameDetailBtn) {
			manage.startActivityWithExtra(activity, GameDetailActivity.class, item.getGameId(), "gameId");
		} else if (activity.isPackageInstalled(item.getPackageName())) {
			MyGameViewManage.uninstallGame(manage, item);
		} else {
			String url = item.getUrl();
			MyGameViewManage.showDeleteDialog(manage, url.substring(url.lastIndexOf('/') + 1), v);
		}
	}
}
