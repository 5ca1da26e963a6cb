package com.jaltelio.QDReader.Game;

import android.view.View;

import com.jaltelio.QDReader.Game.model.GameItem;

/**
 * The action picture of a row of the own-games list: plays, installs, downloads, stops or goes on,
 * as its tag says; the row is then drawn again.
 */
class ItemButtonClickListener implements View.OnClickListener {
	private final MyGameViewManage manage;
	private final GameViewHolder holder;
	private final int position;
	private final GameItem item;

	ItemButtonClickListener(MyGameViewManage manage, GameViewHolder holder, int position, GameItem item) {
		this.manage = manage;
		this.holder = holder;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		((GameBaseActivity) MyGameViewManage.getHostContext(manage)).onGameButtonClick(item, v, true, "mygame");
		manage.adapter.notifyDataSetChanged();
	}
}
