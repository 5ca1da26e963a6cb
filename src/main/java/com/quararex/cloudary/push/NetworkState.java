package com.quararex.cloudary.push;

import android.net.NetworkInfo;

/**
 * The push service's copy of the active network: its type, name and whether it is available and
 * connected. A null NetworkInfo means no network.
 */
final class NetworkState {
	private int type = -1;
	private String typeName = "";
	private boolean available = false;
	private boolean connected = false;

	NetworkState(NetworkInfo info) {
		if (info != null) {
			type = info.getType();
			typeName = info.getTypeName();
			available = info.isAvailable();
			connected = info.isConnected();
		}
	}

	final boolean isAvailable() {
		return available;
	}

	final boolean isConnected() {
		return connected;
	}

	/**
	 * Same network type with the same availability and connection.
	 */
	final boolean isSameAs(NetworkState other) {
		return other != null && type == other.type && available == other.available
				&& connected == other.connected;
	}

	/**
	 * Takes over another state; null means the network is gone.
	 */
	final void update(NetworkState other) {
		if (other == null) {
			type = -1;
			typeName = "";
			available = false;
			connected = false;
		} else {
			type = other.type;
			typeName = other.typeName;
			available = other.available;
			connected = other.connected;
		}
	}

	@Override
	public final String toString() {
		return "network type:" + typeName + ", isAvailable:" + available + ", isConnected:" + connected;
	}
}
