/*
 * Links the fragment to the media player service. On connection, it wraps the binder with
 * CloudaryMediaPlayerServiceStub.asInterface and stores the result in fragment.playerService. It
 * then applies the service's current item and index, registers the player callback and reloads the
 * chapters.
 */
package com.quararex.cloudary.tingshu.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quararex.cloudary.tingshu.player.CloudaryMediaPlayerServiceStub;

/**
 * ServiceConnection接口
 * 
 */
final class PlayerServiceConnection implements ServiceConnection {

	final ChapterListFragment fragment;

	PlayerServiceConnection(ChapterListFragment chapterListFragment) {
		super();
		fragment = chapterListFragment;
	}

	@Override
	public void onServiceConnected(ComponentName name,
			IBinder binder) {
		fragment.playerService = CloudaryMediaPlayerServiceStub
				.asInterface(binder);
		if (fragment.playerService != null) {
			try {
				// The current item and index are applied before registerPlayerCallback, so the
				// fragment holds the playing item before callback messages start arriving.
				fragment.updatePlayingItem(fragment.playerService.getCurrentItem(),
						fragment.playerService.getIndex());
				fragment.registerPlayerCallback();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			fragment.refreshChapters();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
