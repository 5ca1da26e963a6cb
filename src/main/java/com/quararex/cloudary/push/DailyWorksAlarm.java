/*
 * Schedules and cancels the alarm that starts DailyWorksService with the dailyworks start action.
 * Scheduling cancels the matching alarm first, so a new call replaces any pending one.
 */
package com.quararex.cloudary.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class DailyWorksAlarm {

	public static void scheduleDailyWorks(Context context) {
		cancelDailyWorks(context, "com.quararex.cloudary.dailyworks.start");

		// The first trigger is 12 hours (43200000 ms) plus a random 0 to 10 hours (3.6E07 ms) from
		// now. For example, a random value of 0.5 gives 17 hours ahead.
		long time = 43200000L + System.currentTimeMillis();
		time += (long) (Math.random() * 3.6E07);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, DailyWorksService.class);
		intent.setAction("com.quararex.cloudary.dailyworks.start");
		alarmManager.setRepeating(AlarmManager.RTC, time, 0L,
				PendingIntent.getService(context, 0, intent, 0));
	}

	public static void cancelDailyWorks(Context context, String action) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, DailyWorksService.class);
		intent.setAction(action);
		// The cancel only matches an alarm built from an equal intent, meaning the same service
		// and action with request code 0.
		alarmManager.cancel(PendingIntent.getService(context, 0, intent, 0));
	}

}
