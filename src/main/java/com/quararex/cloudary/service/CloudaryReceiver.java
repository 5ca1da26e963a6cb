/*
 * Turns system connectivity changes and two custom wake-up broadcasts into starts of NetService. A
 * connected network starts the service with no operation extra, while the sync and download
 * wake-ups pass service_op values 3 and 4. A lost connection is only logged.
 */
package com.quararex.cloudary.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.NetworkUtil;

/**
 * 
 * 监听网络变化广播，唤醒网络服务
 *
 */
public class CloudaryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Logger.getInstance().info("CloudaryReceiver", "Receiver onConnectivity");
			// The broadcast's NetworkInfo is checked against NetworkUtil's own test, and the logs
			// record when the two disagree; either way, the service starts only when the broadcast
			// reports a connection.
			NetworkInfo nInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (nInfo != null && nInfo.isConnected()) {
			    // Connection available 
				if (NetworkUtil.isNetworkAvailable(context)) {
					Logger.getInstance().info("CloudaryReceiver", "Broadcast: Network Up");
				} else {
					Logger.getInstance().info("CloudaryReceiver", "Broadcast: Network Up, Actually Down");
				}
				Intent i = new Intent(context, NetService.class);
				context.startService(i);
			} else {
			    // Connection broken
				if (NetworkUtil.isNetworkAvailable(context)) {
					Logger.getInstance().info("CloudaryReceiver", "Broadcast: Network Down, Actually Up");
				} else {
					Logger.getInstance().info("CloudaryReceiver", "Broadcast: Network Down");
				}
			}
		} else if (intent.getAction().equals("com.quararex.cloudary.action.SYNC_WAKEUP")) {
			// Both retry actions start the same service; only the service_op extra tells it which
			// operation to run.
			Logger.getInstance().info("CloudaryReceiver", "Receiver retry SYNC");
			Intent i = new Intent(context, NetService.class);
			i.putExtra("service_op", 3);
			context.startService(i);
		} else if (intent.getAction().equals("com.quararex.cloudary.action.DOWNLOAD_WAKEUP")) {
			Logger.getInstance().info("CloudaryReceiver", "Receiver retry DOWNLOAD");
			Intent i =  new Intent(context, NetService.class);
			i.putExtra("service_op", 4);
			context.startService(i);
		}
	}	
}
