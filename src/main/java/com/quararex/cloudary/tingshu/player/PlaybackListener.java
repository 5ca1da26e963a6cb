package com.quararex.cloudary.tingshu.player;

import android.os.IInterface;

/**
 * Callback interface of the player service. Listeners are registered through
 * IPlayerService.addItem and hear every playback event; getPlayerConfig lets the service read the
 * listener's settings.
 */
public interface PlaybackListener extends IInterface {
	String getListenerName();

	PlayerConfig getPlayerConfig();

	void onStop();

	void onStart();

	void onSeekTo(int position);

	void onRelease();

	void onPause();

	void onCompletion();

	void onPrev(PlayerItem item, int index);

	void onNext(PlayerItem item, int index) throws android.os.RemoteException;

	void onPrePlaying(PlayerItem item, int index);

	void onStartPlaying(PlayerItem item);

	void onPlayingProgress(PlayerItem item, int index, int position);

	void onPlayerMessage(PlayerItem item, int code, String msg);

	void onVideoSizeChanged(int width, int height);

	void onSeekComplete();

	boolean onInfo(int what, int extra);

	void onPrepared();

	boolean onError(int what, int extra);

	void onBufferingUpdate(int percent);

	void onRefreshCurrentItem();

	void onItemUpdated(PlayerItem item);
}
