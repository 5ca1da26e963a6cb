package com.jaltelio.QDReader.Game;

import android.view.View;

import com.jaltelio.QDReader.Game.model.GameItem;

/**
 * A tap on a row's head of the own-games list opens its panel and closes the others; a second tap
 * closes it.
 */
class ButtonClickListener implements View.OnClickListener {
	private final MyGameViewManage manage;
	private final GameViewHolder holder;
	private final int position;
	private final GameItem item;

	ButtonClickListener(MyGameViewManage manage, GameViewHolder holder, int position, GameItem item) {
		this.manage = manage;
		this.holder = holder;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (manage.selectedPosition == position) {
			manage.selectedPosition = -1;
			holder.expandLayout.setVisibility(View.GONE);
		} else {
			manage.selectedPosition = position;
			holder.expandLayout.setVisibility(View.VISIBLE);
		}
		MyGameViewManage.collapseOtherItems(manage);
	}
}
