package com.quararex.recommend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.quararex.recommend.ui.HtmlAppListActivity;

import unnamed.CurrentNetwork;
import unnamed.RecommendScheduler;

/**
 * Follows connectivity while the app list is open: tells the page whether it is online, and
 * lets downloads that wait for Wi-Fi go on once Wi-Fi is back.
 */
public class NetworkReceiver extends BroadcastReceiver
{
	private boolean registered = false;

	public final void register(Context context)
	{
		if (!registered)
		{
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			registered = true;
		}
	}

	public final void unregister(Context context)
	{
		if (registered)
		{
			context.unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean connected = CurrentNetwork.hasNetworkConnection();
		HtmlAppListActivity list = HtmlAppListActivity.getInstance();
		if (list != null)
		{
			list.onNetworkChanged(connected);
		}
		if (CurrentNetwork.isWifiConnected())
		{
			RecommendScheduler.getInstance().scheduleSlowCheck();
		}
	}
}
