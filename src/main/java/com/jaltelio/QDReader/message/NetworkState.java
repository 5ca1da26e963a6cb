package com.jaltelio.QDReader.message;

import android.net.NetworkInfo;

/** Whether the device is online, as last seen by the message service. */
class NetworkState {
	private boolean connected;

	NetworkState(NetworkInfo info) {
		update(info);
	}

	final void update(NetworkInfo info) {
		connected = info != null && info.isConnected();
	}

	final boolean isConnected() {
		return connected;
	}
}
