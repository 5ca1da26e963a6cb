package com.quararex.cloudary.tingshu.player;

import android.os.Binder;
import android.os.IBinder;

/**
 * Local binder base of IPlayerService. The service and its clients share one process, so
 * asInterface hands back the binder object itself.
 */
public abstract class CloudaryMediaPlayerServiceStub extends Binder implements IPlayerService {

	public static IPlayerService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		return (IPlayerService) binder;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
