/*
 * Acts as the fragment's player config provider. setPlayItem reacts only to status 30, logging it
 * and calling syncDownloadStatus, and returns without action for any other status. getConfig
 * returns null, so PlayerMessageForwarder.getPlayerConfig hands back null when this object is the
 * fragment's playerListener.
 */
package com.quararex.cloudary.tingshu.fragment;

import com.quararex.cloudary.tingshu.player.PlayerConfig;
import com.quararex.cloudary.tingshu.player.PlayerConfigProvider;
import com.quararex.cloudary.tingshu.player.PlayerItem;

/**
 * 播放器事件处理
 */
final class PlayerEventHandler implements PlayerConfigProvider {

	final ChapterListFragment fragment;

	PlayerEventHandler(ChapterListFragment chapterListFragment) {
		super();
		fragment = chapterListFragment;
	}

	@Override
	public void setPlayItem(PlayerItem item, int status) {
		switch (status) {
		case 30:
			fragment.logInfo("MESSAGE_FILE_NOT_EXIST");
			fragment.syncDownloadStatus();
			return;
		default:
			break;
		}

	}

	@Override
	public PlayerConfig getConfig() {
		return null;
	}
}
