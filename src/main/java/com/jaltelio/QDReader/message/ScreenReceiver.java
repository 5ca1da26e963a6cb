package com.jaltelio.QDReader.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Screen, sign-in and network changes: the network state is refreshed; a lost network closes the
 * link, and a new network or sign-in opens it again.
 */
class ScreenReceiver extends BroadcastReceiver {
	private final MsgService service;

	ScreenReceiver(MsgService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			ConnectivityManager cm = MsgService.setConnectivityManager(service,
					(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
			NetworkState state = MsgService.networkStateOf(service);
			state.update(cm.getActiveNetworkInfo());
			if (state.isConnected()) {
				MsgService.clearReopenDelay(service);
				service.openConnection();
			} else {
				MsgService.invokeCloseConnection(service);
			}
		} else if (MessageConstants.loginAction.equals(action)) {
			MsgService.invokeCloseConnection(service);
			service.openConnection();
		}
	}
}
