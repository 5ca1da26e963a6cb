package com.jaltelio.QDReader.Game;

import android.view.View;

import com.jaltelio.QDReader.core.NetworkRequest;

/**
 * The list's footer loads the next page of news.
 */
class NewsFooterClickListener implements View.OnClickListener {
	private final GameNewsViewManage manage;

	NewsFooterClickListener(GameNewsViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		GameNewsViewManage.getFooterName(manage).setText(com.quararex.cloudary.R.string.game_loading);
		NetworkRequest.requestAsync(GameNewsViewManage.getRequestUrl(manage), new NewsCallback(manage), null);
	}
}
