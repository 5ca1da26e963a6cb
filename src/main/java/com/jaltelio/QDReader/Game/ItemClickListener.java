package com.jaltelio.QDReader.Game;

import android.view.View;

import com.jaltelio.QDReader.ui.BaseActivity;

/**
 * A gift bag's button: a taken bag's code is copied; else, once signed in, the bag is taken.
 */
class ItemClickListener implements View.OnClickListener {
	private final GameGiftBagViewManage manage;
	private final GiftViewHolder holder;
	private final GameModels.GiftBagItem item;
	private final int itemPos;

	ItemClickListener(GameGiftBagViewManage manage, GiftViewHolder holder, GameModels.GiftBagItem item, int itemPos) {
		this.manage = manage;
		this.holder = holder;
		this.item = item;
		this.itemPos = itemPos;
	}

	@Override
	public void onClick(View v) {
		if (item.getActiveCode() != null && item.getActiveCode().length() > 0) {
			GameGiftBagViewManage.copyActiveCode(manage, item.getActiveCode());
			return;
		}
		if (!BaseActivity.isLoggedIn()) {
			((BaseActivity) GameGiftBagViewManage.getHostContext(manage)).login();
			return;
		}
		GameGiftBagViewManage.getProgressDialog(manage).show();
		GameGiftBagViewManage.activateGiftBag(manage,
				GameGiftBagViewManage.buildGiftBagUrl(manage, item.getBatchId()), holder, itemPos);
	}
}
