package com.jaltelio.QDReader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** After a sign-in the day's work runs again for the new user. */
class LoginReceiver extends BroadcastReceiver {
	private final DailyWorksService service;

	LoginReceiver(DailyWorksService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new Thread(new ActionRunnable(service, "com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_DAY")).start();
	}
}
