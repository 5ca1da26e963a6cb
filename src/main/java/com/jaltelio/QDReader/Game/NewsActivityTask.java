package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * Clears the news list and shows the "no news" text instead.
 */
class NewsActivityTask implements Runnable {
	private final GameNewsViewManage manage;

	NewsActivityTask(GameNewsViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void run() {
		GameNewsViewManage.getNewsList(manage).clear();
		GameNewsViewManage.getAdapter(manage).refresh();
		GameNewsViewManage.getEmptyText(manage).setText(com.quararex.cloudary.R.string.qin_zheli_zanshi_meiyouxinwen);
		GameNewsViewManage.getEmptyLayout(manage).setVisibility(View.VISIBLE);
	}
}
