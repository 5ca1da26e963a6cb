package com.quararex.recommend.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quararex.recommend.ui.DownloadActivity;

import unnamed.AppInfoList;
import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.RecommendScheduler;

/**
 * While a recommend screen is open, an app installed, replaced or removed updates the install
 * state of the listed app with that package.
 */
public class PackageInfoReceiver extends BroadcastReceiver
{
	private static PackageInfoReceiver receiver = null;

	public static void register(Activity activity)
	{
		if (receiver == null)
		{
			receiver = new PackageInfoReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			activity.getApplicationContext().registerReceiver(receiver, filter);
		}
	}

	public static void unregister(Activity activity)
	{
		if (receiver != null)
		{
			activity.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
		if (packageName == null)
		{
			return;
		}
		AppInfoList list = RecommendManager.getInstance().recommendList;
		for (int i = 0; list != null && i < list.size(); i++)
		{
			RecommendItem item = list.get(i);
			if (item != null && packageName.equals(item.packageName))
			{
				RecommendScheduler.reportAppStatus(item);
			}
		}
		DownloadActivity downloads = DownloadActivity.getInstance();
		if (downloads != null)
		{
			downloads.refreshList();
		}
	}
}
