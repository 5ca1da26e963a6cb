/*
 * Reacts to connectivity broadcasts by comparing the active network with the service's last
 * recorded state. On a change it records the new state, then either schedules a reconnect when the
 * network is available or closes the push connection.
 */
package com.quararex.cloudary.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
	final PushService service;
	
	ConnectivityReceiver(PushService pushService) {
		super();
		service = pushService;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			//requires permission: android.permission.ACCESS_NETWORK_STATE
			NetworkInfo networkInfo = service.connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				NetworkState state = new NetworkState(networkInfo);

				PushService.debugLog(state.toString());
				// Only a real change is acted on, so repeated broadcasts for the same network
				// trigger no extra reopen or close.
				if (!service.networkState.isSameAs(state)) {
					
					PushService.debugLog("network changed, isAvailable:" + state.isAvailable());
					service.networkState.update(state);
					if (service.networkState.isAvailable()) {
						service.scheduleReopen();
					} else {
						service.closeConnection();
					}
				}
			} else {
				PushService.debugLog("network isAvailable:false, info is null");

				service.networkState.update(null);
				service.closeConnection();
			}
		}
	}
}
