package com.jaltelio.QDReader.Game;

import android.view.View;

import com.jaltelio.QDReader.core.NetworkRequest;
import com.quararex.cloudary.R;

/**
 * The footer of a game page's list loads its next page: the detail screen's comments or the
 * gift bags.
 */
class FooterClickListener implements View.OnClickListener {
	private GameDetailViewManage detail;
	private GameGiftBagViewManage giftBags;

	FooterClickListener(GameDetailViewManage detail) {
		this.detail = detail;
	}

	FooterClickListener(GameGiftBagViewManage giftBags) {
		this.giftBags = giftBags;
	}

	@Override
	public void onClick(View v) {
		if (detail != null) {
			if (GameDetailViewManage.isLoading(detail)) {
				return;
			}
			GameDetailViewManage.setLoading(detail, true);
			GameDetailViewManage.getFooterNameText(detail).setText(R.string.game_loading);
			GameDetailViewManage.incrementPage(detail);
			GameDetailViewManage.loadGameList(detail,
					GameDetailViewManage.buildCommentUrl(detail, GameDetailViewManage.getGameId(detail)));
		} else {
			GameGiftBagViewManage.getFooterNameText(giftBags).setText(R.string.game_loading);
			NetworkRequest.requestAsync(GameGiftBagViewManage.getPageUrl(giftBags), new LoginCallback(giftBags),
					(Object) null);
		}
	}
}
