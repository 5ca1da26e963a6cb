/*
 * Converts playback service callbacks into messages on the fragment's retryHandler, so the
 * fragment is updated from that handler's thread rather than from whatever thread invokes these
 * callbacks. Most callbacks either send an empty message or copy their arguments into a Bundle
 * under fixed keys such as "player_item", "index", "position", "type" and "msg", which
 * FragmentHandler reads back. The what codes and keys must stay in step with FragmentHandler's
 * switch. getListenerName and getPlayerConfig are answered directly from fragment fields.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.os.Bundle;
import android.os.Message;

import com.quararex.cloudary.tingshu.player.PlaybackListenerStub;
import com.quararex.cloudary.tingshu.player.PlayerConfig;
import com.quararex.cloudary.tingshu.player.PlayerItem;

/**
 * 播放器消息转发
 * 
 */
final class PlayerMessageForwarder extends PlaybackListenerStub {

	final ChapterListFragment fragment;

	PlayerMessageForwarder(ChapterListFragment chapterListFragment) {
		super();
		fragment = chapterListFragment;
	}

	@Override
	public String getListenerName() {
		// The fragment's TAG is the name this listener reports to the player.
		return fragment.TAG;
	}

	@Override
	public PlayerConfig getPlayerConfig() {
		// The config comes from playerListener when one is set; otherwise this method returns
		// null.
		if (fragment.playerListener != null) {
			return fragment.playerListener.getConfig();
		}
		return null;
	}

	@Override
	public void onStop() {
		fragment.logInfo("onStop");
		fragment.retryHandler.sendEmptyMessage(1);
	}

	@Override
	public void onStart() {
		fragment.logInfo("onStart");
		fragment.retryHandler.sendEmptyMessage(2);
	}

	@Override
	public void onSeekTo(int position) {
		fragment.logInfo("onSeekTo,position=" + position);
		// obtainMessage takes a pooled Message already targeted at retryHandler, and setData
		// attaches the Bundle the handler reads. The callbacks below use the same pattern.
		Message msg = fragment.retryHandler
				.obtainMessage(3);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		msg.setData(bundle);
		fragment.retryHandler.sendMessage(msg);
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onPause() {
		fragment.logInfo("onPause");
		fragment.retryHandler.sendEmptyMessage(4);
	}

	@Override
	public void onItemUpdated(PlayerItem item) {
		// Unlike most callbacks here, onItemUpdated logs nothing and sends code 19 with only the
		// item.
		Message msg = fragment.retryHandler
				.obtainMessage(19);
		Bundle bundle = new Bundle();
		bundle.putParcelable("player_item", item);
		msg.setData(bundle);
		fragment.retryHandler.sendMessage(msg);
		return;
	}

	@Override
	public void onCompletion() {
		fragment.logInfo("onCompletion");
		fragment.retryHandler.sendEmptyMessage(5);
	}

	@Override
	public void onPrev(PlayerItem item, int next) {
		fragment.logInfo("onPrev");
		Message msg = fragment.retryHandler
				.obtainMessage(6);
		Bundle bundle = new Bundle();
		bundle.putParcelable("player_item", item);
		bundle.putInt("index", next);
		msg.setData(bundle);
		fragment.retryHandler.sendMessage(msg);
	}

	@Override
	public void onNext(PlayerItem item, int next) {
		fragment.logInfo("onNext");
		Message msg = fragment.retryHandler
				.obtainMessage(7);
		Bundle bundle = new Bundle();
		bundle.putParcelable("player_item", item);
		bundle.putInt("index", next);
		msg.setData(bundle);
		fragment.retryHandler.sendMessage(msg);
	}

	@Override
	public void onPrePlaying(PlayerItem item, int index) {
		fragment.logInfo("onPrePlaying");
		Message msg = fragment.retryHandler
				.obtainMessage(8);
		Bundle bundle = new Bundle();
		bundle.putParcelable("player_item", item);
		bundle.putInt("index", index);
		msg.setData(bundle);
		fragment.retryHandler.sendMessage(msg);
	}

	@Override
	public void onStartPlaying(PlayerItem item) {
		fragment.logInfo("onStartPlaying");
		Message msg = fragment.retryHandler
				.obtainMessage(9);
		Bundle bundle = new Bundle();
		bundle.putParcelable("player_item", item);
		msg.setData(bundle);
		fragment.retryHandler.sendMessage(msg);
	}

	@Override
	public void onPlayingProgress(PlayerItem item, int index, int progress) {
		Message msg = fragment.retryHandler
				.obtainMessage(10);
		Bundle bundle = new Bundle();
		bundle.putParcelable("player_item", item);
		bundle.putInt("index", index);
		bundle.putInt("position", progress);
		msg.setData(bundle);
		fragment.retryHandler.sendMessage(msg);
	}

	@Override
	public void onPlayerMessage(PlayerItem item, int msg, String extraMsg) {
		Message message = fragment.retryHandler
				.obtainMessage(11);
		Bundle bundle = new Bundle();
		bundle.putParcelable("player_item", item);
		bundle.putInt("type", msg);
		bundle.putString("msg", extraMsg);
		message.setData(bundle);
		fragment.retryHandler.sendMessage(message);
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		fragment.logInfo("onVideoSizeChanged ,width=" + width + ",height=" + height);
		Message message = fragment.retryHandler
				.obtainMessage(14);
		Bundle bundle = new Bundle();
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		message.setData(bundle);
		fragment.retryHandler.sendMessage(message);

	}

	@Override
	public void onSeekComplete() {
		fragment.logInfo("onSeekComplete");
		fragment.retryHandler.sendEmptyMessage(15);
	}

	@Override
	public boolean onInfo(int what, int extra) {
		fragment.logInfo("onInfo,what=" + what
				+ ",extra=" + extra);
		Message message = fragment.retryHandler
				.obtainMessage(16);
		Bundle bundle = new Bundle();
		bundle.putInt("what", what);
		bundle.putInt("extra", extra);
		message.setData(bundle);
		fragment.retryHandler.sendMessage(message);
		return false;
	}

	@Override
	public void onPrepared() {
		fragment.logInfo("onPrepared");
		fragment.retryHandler.sendEmptyMessage(12);
	}

	@Override
	public boolean onError(int what, int extra) {
		fragment.logInfo("onError,what=" + what
				+ ",extra=" + extra);
		Message message = fragment.retryHandler
				.obtainMessage(17);
		Bundle bundle = new Bundle();
		bundle.putInt("what", what);
		bundle.putInt("extra", extra);
		message.setData(bundle);
		fragment.retryHandler.sendMessage(message);
		return false;
	}

	@Override
	public void onBufferingUpdate(int percent) {
		Message message = fragment.retryHandler
				.obtainMessage(13);
		Bundle bundle = new Bundle();
		bundle.putInt("percent", percent);
		message.setData(bundle);
		fragment.retryHandler.sendMessage(message);
	}
}
