package com.jaltelio.QDReader.Game;

import com.jaltelio.QDReader.Game.service.DownloadQueue;

/**
 * What the detail screen hears of the download queue: the percent of this game's download shows
 * on its action button; at the end the button shows what can be done next.
 */
class QDGameDownloadListener implements DownloadQueue.DownloadListener {
	private final GameDetailViewManage manage;

	QDGameDownloadListener(GameDetailViewManage manage) {
		this.manage = manage;
	}

	private boolean isThisGame(String url) {
		return url.equals(GameDetailViewManage.getGameDownloader(manage).getUrl());
	}

	@Override
	public void onProgress(String url, int percent) {
		if (isThisGame(url)) {
			GameDetailViewManage.getActionButton(manage).setText(percent + "%");
		}
	}

	@Override
	public void onFinished(String url) {
		if (isThisGame(url)) {
			manage.updateActionButton();
		}
	}

	@Override
	public void onFailed(String url) {
		if (isThisGame(url)) {
			manage.updateActionButton();
		}
	}
}
