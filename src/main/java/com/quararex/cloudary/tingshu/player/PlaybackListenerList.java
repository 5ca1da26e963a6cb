package com.quararex.cloudary.tingshu.player;

import android.os.RemoteCallbackList;

/**
 * The listeners registered with the player service (IPlayerService.addItem), with one method per
 * event that hands it to every listener.
 */
final class PlaybackListenerList extends RemoteCallbackList<PlaybackListener> {

	/** The first settings snapshot a listener offers, or null. */
	final synchronized PlayerConfig getConfig() {
		PlayerConfig config = null;
		int n = beginBroadcast();
		for (int i = 0; i < n && config == null; i++) {
			config = getBroadcastItem(i).getPlayerConfig();
		}
		finishBroadcast();
		return config;
	}

	final synchronized void notifyProgress(PlayerItem item, int index, int position) {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onPlayingProgress(item, index, position);
		finishBroadcast();
	}

	final synchronized void notifyStart() {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onStart();
		finishBroadcast();
	}

	final synchronized void notifyPause() {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onPause();
		finishBroadcast();
	}

	final synchronized void notifyStop() {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onStop();
		finishBroadcast();
	}

	final synchronized void notifyRelease() {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onRelease();
		finishBroadcast();
	}

	final synchronized void notifyCompletion() {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onCompletion();
		finishBroadcast();
	}

	final synchronized void notifySeekTo(int position) {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onSeekTo(position);
		finishBroadcast();
	}

	final synchronized void notifySeekComplete() {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onSeekComplete();
		finishBroadcast();
	}

	final synchronized void notifyPrepared() {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onPrepared();
		finishBroadcast();
	}

	final synchronized void notifyBuffering(int percent) {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onBufferingUpdate(percent);
		finishBroadcast();
	}

	final synchronized void notifyError(int what, int extra) {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onError(what, extra);
		finishBroadcast();
	}

	final synchronized void notifyPrev(PlayerItem item, int index) {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onPrev(item, index);
		finishBroadcast();
	}

	final synchronized void notifyNext(PlayerItem item, int index) {
		int n = beginBroadcast();
		try {
			for (int i = 0; i < n; i++) getBroadcastItem(i).onNext(item, index);
		} catch (android.os.RemoteException e) {
			e.printStackTrace();
		}
		finishBroadcast();
	}

	final synchronized void notifyPrePlaying(PlayerItem item, int index) {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onPrePlaying(item, index);
		finishBroadcast();
	}

	final synchronized void notifyStartPlaying(PlayerItem item) {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onStartPlaying(item);
		finishBroadcast();
	}

	final synchronized void notifyMessage(PlayerItem item, int code, String msg) {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onPlayerMessage(item, code, msg);
		finishBroadcast();
	}

	final synchronized void notifyItemUpdated(PlayerItem item) {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onItemUpdated(item);
		finishBroadcast();
	}

	final synchronized void notifyRefresh() {
		int n = beginBroadcast();
		for (int i = 0; i < n; i++) getBroadcastItem(i).onRefreshCurrentItem();
		finishBroadcast();
	}
}
