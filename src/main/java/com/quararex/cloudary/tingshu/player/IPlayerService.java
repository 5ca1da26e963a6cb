/*
 * Remote interface for controlling the playback service across a binder. It offers queries for the
 * play list, current item, index, progress and state flags, plus commands to start, pause, stop,
 * seek, reset and release. Each method can throw RemoteException, so callers must handle a failing
 * binder. In the binder implementation, addItem and removeItem register and unregister a
 * PlaybackListener and do not change the play list.
 */
package com.quararex.cloudary.tingshu.player;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public abstract interface IPlayerService extends IInterface {
	public abstract List getPlayList() throws RemoteException;

	public abstract boolean isPrepared() throws RemoteException;

	public abstract boolean addItem(PlaybackListener listener)
			throws RemoteException;

	public abstract boolean isStarted() throws RemoteException;

	public abstract boolean removeItem(PlaybackListener listener)
			throws RemoteException;

	public abstract PlayerItem getCurrentItem() throws RemoteException;

	public abstract int getIndex() throws RemoteException;

	public abstract int getProgress() throws RemoteException;

	public abstract boolean isPlaying() throws RemoteException;

	public abstract int getPlayMode() throws RemoteException;

	public abstract boolean start2() throws RemoteException;

	public abstract boolean pause() throws RemoteException;

	public abstract boolean stop() throws RemoteException;

	public abstract boolean isPlayingState() throws RemoteException;

	public abstract boolean isLooping() throws RemoteException;

	public abstract boolean isOnline() throws RemoteException;

	public abstract boolean isStopped() throws RemoteException;

	public abstract void release() throws RemoteException;

	public abstract void seekTo(int position) throws RemoteException;

	public abstract int getQueueSize() throws RemoteException;

	public abstract void reset() throws RemoteException;
}
