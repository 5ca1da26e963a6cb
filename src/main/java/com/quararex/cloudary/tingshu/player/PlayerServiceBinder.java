/*
 * Binder-side implementation of IPlayerService that forwards each call to the owning
 * CloudaryMediaPlayerService, reading its fields directly or calling its static accessors. addItem
 * and removeItem register and unregister playback listeners in the service's queue. getPlayList
 * and getQueueSize both read the same play list.
 */
package com.quararex.cloudary.tingshu.player;

import java.util.List;

final class PlayerServiceBinder extends CloudaryMediaPlayerServiceStub {
	final CloudaryMediaPlayerService service;

	PlayerServiceBinder(CloudaryMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public final List getPlayList() {
		// Returns the service's own list field, so a caller in the same process sees later changes
		// to it.
		return this.service.playList;
	}

	@Override
	public final boolean addItem(PlaybackListener listener) {
		return this.service.playQueue.register(listener);
	}

	@Override
	public final boolean removeItem(PlaybackListener listener) {
		return this.service.playQueue.unregister(listener);
	}

	@Override
	public final boolean isPrepared() {
		return CloudaryMediaPlayerService.isPrepared(this.service);
	}

	@Override
	public final boolean isStarted() {
		return this.service.isStarted();
	}

	@Override
	public final PlayerItem getCurrentItem() {
		return CloudaryMediaPlayerService.getCurrentItem(this.service);
	}

	@Override
	public final int getIndex() {
		return this.service.currentIndex;
	}

	@Override
	public final int getProgress() {
		return this.service.getProgress();
	}

	@Override
	public final boolean isPlaying() {
		return CloudaryMediaPlayerService.isPlaying(this.service);
	}

	@Override
	public final int getPlayMode() {
		// The play mode reported here is the raw state field, the same value that isPlayingState
		// compares with 37 and isStopped compares with 33.
		return this.service.state;
	}

	@Override
	public final boolean start2() {
		CloudaryMediaPlayerService.logDebug("mServiceBinder,start()");
		return this.service.start();
	}

	@Override
	public final boolean pause() {
		CloudaryMediaPlayerService.logDebug("mServiceBinder,pausePlayer()");
		return this.service.pause();
	}

	@Override
	public final boolean stop() {
		return this.service.stop();
	}

	@Override
	public final boolean isPlayingState() {
		return (this.service.mediaPlayer != null)
				&& (37 == this.service.state);
	}

	@Override
	public final boolean isLooping() {
		return CloudaryMediaPlayerService.isLooping(this.service);
	}

	@Override
	public final boolean isOnline() {
		return CloudaryMediaPlayerService.isOnline(this.service);
	}

	@Override
	public final boolean isStopped() {
		// A missing player counts as stopped whatever the state, while isPlayingState needs a
		// player to report true.
		return (33 == this.service.state)
				|| (this.service.mediaPlayer == null);
	}

	@Override
	public final void release() {
		this.service.release();
	}

	@Override
	public final void seekTo(int pos) {
		CloudaryMediaPlayerService.seekToPosition(this.service, pos);
	}

	@Override
	public final int getQueueSize() {
		// The list is read without a null check, so playList must exist before this is called.
		return this.service.playList.size();
	}

	@Override
	public final void reset() {
		this.service.reset();
	}
}
