package com.quararex.recommend.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Wakes the given receiver every six hours through AlarmManager while the service runs. */
public final class AlarmScheduler
{
	private static final long INTERVAL = 1000L * 60 * 60 * 6;
	private final Context context;
	private final Class receiverClass;

	public AlarmScheduler(Context context, Class receiverClass)
	{
		this.context = context.getApplicationContext();
		this.receiverClass = receiverClass;
	}

	private PendingIntent pendingIntent()
	{
		return PendingIntent.getBroadcast(context, 0, new Intent(context, receiverClass),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public final void start()
	{
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarm != null)
		{
			alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + INTERVAL, INTERVAL, pendingIntent());
		}
	}

	public final void stop()
	{
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarm != null)
		{
			alarm.cancel(pendingIntent());
		}
	}
}
