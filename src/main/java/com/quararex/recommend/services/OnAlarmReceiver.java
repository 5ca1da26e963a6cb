package com.quararex.recommend.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.RecommendScheduler;

/**
 * Receives the module's alarm (then asks for a notification) and the tap on a notification
 * GetNotifyInfoTask showed (then hands it on to the task's receiver, which opens the URL).
 */
public class OnAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action != null && action.endsWith(":GetNotifyInfoTask"))
		{
			Intent forward = new Intent(action);
			forward.setPackage(context.getPackageName());
			if (intent.getExtras() != null)
			{
				forward.putExtras(intent.getExtras());
			}
			context.sendBroadcast(forward);
			return;
		}
		RecommendScheduler.getInstance().startService(context);
		RecommendScheduler.queryNotifyInfo(context, null);
	}
}
