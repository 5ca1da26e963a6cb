/*
 * Turns the daily-works alarm on and off and runs the daily work when a start intent arrives.
 * schedule and setEnabled are the static entry points. setEnabled sends an enable intent, and
 * onStartCommand stores the flag and schedules or cancels the alarm to match it. A start intent
 * re-arms the alarm and then starts the work. Each non-null intent also starts a DelayedStopTask
 * thread.
 */
package com.quararex.cloudary.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quararex.cloudary.util.Logger;

public class DailyWorksService extends Service {
	static final String TAG = DailyWorksService.class.getSimpleName();
	
	public static void schedule(Context ctx, boolean force) {
		boolean enabled = DailyWorks.isDailyWorksEnabled();
		// force schedules the alarm even when the stored flag is off; otherwise a disabled flag
		// cancels it.
		if (force || enabled) {
			DailyWorksAlarm.scheduleDailyWorks(ctx);
		} else {
			DailyWorksAlarm.cancelDailyWorks(ctx, "com.quararex.cloudary.dailyworks.start");
		}
	}

	public static void setEnabled(Context ctx, boolean enabled) {
		Intent intent = new Intent(ctx, DailyWorksService.class);
		intent.setAction("com.quararex.cloudary.dailyworks.enable");
		intent.putExtra("push_enable_dailyworks", enabled);
		ctx.startService(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {				
				if (action.equals("com.quararex.cloudary.dailyworks.start")) {
					// The alarm is re-armed on each start before the work begins.
					DailyWorksAlarm.scheduleDailyWorks(getApplicationContext());
					DailyWorks.start(this, 100);
				} else if (action.equals("com.quararex.cloudary.dailyworks.enable")) {
					boolean enabled = intent.getBooleanExtra("push_enable_dailyworks", false);
					DailyWorks.setDailyWorksEnabled(enabled);
					if (enabled) {
						DailyWorksAlarm.scheduleDailyWorks(getApplicationContext());
					} else {
						DailyWorksAlarm.cancelDailyWorks(getApplicationContext(), "com.quararex.cloudary.dailyworks.start");
					}
				}
			}
			// Runs for every non-null intent, including those with no action or an unknown action.
			new Thread(new DelayedStopTask(this)).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		Logger.getInstance();
		Logger.error(TAG, "dailywork service onDestroy");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
