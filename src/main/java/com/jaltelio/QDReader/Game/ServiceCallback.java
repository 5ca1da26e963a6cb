package com.jaltelio.QDReader.Game;

import com.jaltelio.QDReader.Game.service.DownloadQueue;

import java.util.Iterator;

/**
 * What the own-games list hears of the download queue: the percent shows on the downloading
 * game's row; a finished or failed download draws the list again.
 */
class ServiceCallback implements DownloadQueue.DownloadListener {
	private final MyGameViewManage manage;

	ServiceCallback(MyGameViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onProgress(String url, int percent) {
		Iterator it = MyGameViewManage.getPositionMap(manage).keySet().iterator();
		while (it.hasNext()) {
			GameViewHolder holder = (GameViewHolder) it.next();
			if (holder.item != null && url.equals(holder.item.getUrl())) {
				holder.actionText.setText(percent + "%");
			}
		}
	}

	@Override
	public void onFinished(String url) {
		manage.adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(String url) {
		manage.adapter.notifyDataSetChanged();
	}
}
