package com.quararex.cloudary.tingshu.player;

import android.os.Binder;
import android.os.IBinder;

/**
 * Local binder base of a PlaybackListener. The player service runs in the app's own process, so
 * the service calls the listener object directly. Events a listener does not handle do nothing.
 */
public abstract class PlaybackListenerStub extends Binder implements PlaybackListener {

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onRefreshCurrentItem() {
	}
}
