/*
 * Runs a background service that keeps itself going with four repeating alarms, each of which
 * restarts it with its own action string. Every start records first-install state in SettingsStore
 * and then hands any intent action to a new worker thread. dayTask, called from elsewhere in the
 * package with this service, fetches remote configuration and sends a daily statistics event at
 * most once per local calendar day. SettingsStore keys are the shared state between these paths:
 * SettingInstallTime, SettingOperationCheck and SettingCofUpdateTime. The service is restarted
 * from onDestroy and returns START_STICKY, so the system recreates it after it is killed.
 */
package com.jaltelio.QDReader.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.core.network.ResponseHolder;
import com.jaltelio.QDReader.data.db.DatabaseAccess;
import com.jaltelio.QDReader.util.AssetReader;
import com.jaltelio.QDReader.common.LogFileNamer;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.ui.openapp.Entry;
import com.jaltelio.QDReader.ui.openapp.OpenAppManager;

public class DailyWorksService extends Service {
	private final BroadcastReceiver loginReceiver = new LoginReceiver(this);
	public BaseApplication application;
	/**
	 * If the first start happens at or before this cutoff, SettingInstallTime stays unset and
	 * SettingOperationCheck is blanked, so the first-install branch runs again on later starts.
	 */
	Date installCutoff = new Date(114, 0, 27);
	private AlarmManager alarmManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info("DailyWorksService onCreate()");
		application = (BaseApplication) getApplication();
		// The alarm manager must be set before the scheduleAlarm calls below, which use it.
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
		registerReceiver(loginReceiver, intentFilter);

		// Each alarm first fires 10 seconds from now and then repeats at its period: 10 minutes, 1
		// day, 1 minute and 1 hour. Intent equality includes the action, so each alarm gets a
		// separate PendingIntent even though all use request code 0.
		scheduleAlarm("com.jaltelio.QDReader.DailyWorksService.ACTION_DELAY", 10 * 60 * 1000);
		scheduleAlarm("com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_DAY", 24 * 60 * 60 * 1000);
		scheduleAlarm("com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_MIN", 60 * 1000);
		scheduleAlarm("com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_HOUR", 60 * 60 * 1000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		handleStartIntent(intent);
	}

	private void handleStartIntent(Intent intent) {
		Logger.info("DailyWorksService onStart()");
		String install = SettingsStore.getString("SettingInstallTime", null);
		long now = System.currentTimeMillis();
		if (install == null) {
			// "new" is written only when the key is absent, so an "updated" suffix added by
			// updateConfig is not lost.
			if (SettingsStore.getString("SettingOperationCheck", null) == null) {
				SettingsStore.putString("SettingOperationCheck", "new");
			}
			if (now > installCutoff.getTime()) {
				SettingsStore.putString("SettingInstallTime", String.valueOf(now));
			} else {
				SettingsStore.putString("SettingOperationCheck", "");
			}
		} else {
			// A stored value that is not a decimal long makes this throw NumberFormatException out
			// of the start handler.
			Long.parseLong(install);
		}
		// A sticky restart can deliver a null intent, and then only the install bookkeeping runs.
		if (intent != null) {
			String action = intent.getAction();
			Logger.info("DailyWorksService onStart:" + action);
			// Each start spawns its own thread, so alarms that fire close together can run their
			// actions at the same time.
			if (action != null) {
				(new Thread(new ActionRunnable(this, action))).start();
			}
		}
	}

	private void scheduleAlarm(String action, long period) {
		DailyWorksService ctx = this;
		if (ctx != null) {
			cancelAlarm(action);
			Intent i = new Intent(ctx, DailyWorksService.class);
			i.setAction(action);
			// The intent is rebuilt the same way in cancelAlarm, so that PendingIntent matches
			// this one and cancelling it removes the alarm.
			PendingIntent pendingIntent = PendingIntent.getService(ctx, 0, i, 0);
			alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10000L, period, pendingIntent);
		}
	}

	private void cancelAlarm(String action) {
		Intent i = new Intent(this, DailyWorksService.class);
		i.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, 0);
		alarmManager.cancel(pendingIntent);
	}

	@Override
	public void onDestroy() {
		Logger.info("DailyWorksService onDestroy()");
		super.onDestroy();
		try {
			unregisterReceiver(loginReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Starting the service again from its own destroy brings it straight back.
		Intent intent = new Intent();
		intent.setClass(this, DailyWorksService.class);
		startService(intent);
		super.onDestroy();
	}

	private void updateConfig() {
		if (HttpClientHolder.isOnline(application)) {
			String ApiUrl = String.format(UrlConstants.confUrl);
			ResponseHolder responseResult = null;
			JSONObject json = null;
			try {
				responseResult = HttpClientHolder.request(application, ApiUrl);
				if (responseResult.isSuccess()) {
					json = responseResult.getJson();
					// A non-success response or a Result other than 0 returns before anything is
					// cached or flagged.
					if (json.getInt("Result") != 0)
						return;
				} else
					return;
			} catch (Exception e) {// 捕获所有异常
				e.printStackTrace();
				return;
			}
			AssetReader.writeText(new File(application.getFileCache().getPath() + "Conf.json"), json.toString());

			String operationCheck = SettingsStore.getString("SettingOperationCheck", "");
			if (json.optInt("BeginnersGuide_Enable") == 1) {
				// Example: "new" becomes "newupdated", while "" and "newupdated" stay unchanged,
				// so the suffix is added at most once.
				if (operationCheck.contains("new") == true && operationCheck.contains("updated") == false) {
					operationCheck = operationCheck + "updated";
					SettingsStore.putString("SettingOperationCheck", operationCheck);
				}
			}

		}
	}

	private static void sendStatistics(String page, String pdt, String pdid, String chg, String cfrom, String cChange) {
		BaseApplication.getInstance().trackEvent(page, pdt, pdid, chg, cfrom, cChange);
	}

	static void dayTask(DailyWorksService service) {
		Logger.debug("DailyWorksService", "dayTask");
		if (HttpClientHolder.isOnline(BaseApplication.getInstance())) {
			ArrayList<Entry> entries = OpenAppManager.getEntries("OpenApp_offline");
			Iterator<Entry> entryItr = entries.iterator();
			while (entryItr.hasNext()) {
				Entry e = entryItr.next();
				Logger.debug("DailyWorksService", "dayTask:" + e.name);
				sendStatistics("OpenApp_offline", e.name, "", "OpenApp_offline", "",
						BaseApplication.getInstance().imei);
			}
			// The table is cleared after the loop, even when there were no entries to report.
			DatabaseAccess.getDatabase().delete("tatistics", null, null);
		}
		String update = SettingsStore.getString("SettingCofUpdateTime", null);
		// With no stored time, the config update and daily event run right away.
		if (update == null) {
			service.updateConfig();
			sendStatistics("DailyWorksService", "daytask",
					LogFileNamer.format(System.currentTimeMillis()), service.application.channel,
					service.application.versionName, service.application.imei);
			SettingsStore.putString("SettingCofUpdateTime", "" + System.currentTimeMillis());
		} else {
			long updateTime = Long.parseLong(update);
			Date updateDate = new Date(updateTime);
			Date nowDate = new Date(System.currentTimeMillis());
			Logger.debug("DailyWorksService", "update:" + updateDate.getDate() + "  " + updateDate.getMonth()
					+ "  " + updateDate.getYear());
			Logger.debug("DailyWorksService",
					"now:" + nowDate.getDate() + "  " + nowDate.getMonth() + "  " + nowDate.getYear());
			// Compares local day, month and year. An update at 23:50 followed by a check at 00:05
			// the next day runs again, while 10:00 and 20:00 on the same day do not. The time is
			// saved even if updateConfig returned early, so a failed fetch is not retried until
			// the next day.
			if (updateDate.getDate() != nowDate.getDate() || updateDate.getMonth() != nowDate.getMonth()
					|| updateDate.getYear() != nowDate.getYear()) {
				Logger.debug("DailyWorksService", "dayTask:save");

				service.updateConfig();
				sendStatistics("DailyWorksService", "daytask",
						LogFileNamer.format(System.currentTimeMillis()), service.application.channel,
						service.application.versionName, service.application.imei);
				SettingsStore.putString("SettingCofUpdateTime", "" + System.currentTimeMillis());
			}
		}
	}

	/**
	 * Replaces the fixed hourly alarm set in onCreate, because the equal intent cancels it first.
	 */
	static void initOneHourAlarm(DailyWorksService service) {
		if (service != null) {
			String action = "com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_HOUR";
			service.cancelAlarm(action);
			Intent intent = new Intent(service, DailyWorksService.class);
			intent.setAction(action);
			PendingIntent pendingIntent = PendingIntent.getService(service, 0, intent, 0);
			// 间隔为一小时加上0到5分钟的随机时长，首次触发和之后的重复都用这个间隔
			long nextRunTime = (long) (60 * 60 * 1000 + Math.random() * 5 * 60 * 1000);
			long wakeTime = System.currentTimeMillis() + nextRunTime;
			Logger.debug("DailyWorksService", "initOneHourAlarm:" + new Date(wakeTime).toLocaleString());
			service.alarmManager.setRepeating(AlarmManager.RTC, wakeTime, nextRunTime, pendingIntent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info("DailyWorksService onStartCommand()");
		handleStartIntent(intent);
		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent.
		return START_STICKY;
	}

	
}
