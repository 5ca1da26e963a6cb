/*
 * Starts DailyWorksService and then MsgService each time this receiver gets a broadcast, logging
 * the call; the intent's action is never checked.
 */
package com.jaltelio.QDReader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.message.MsgService;

public class StartReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("StartReceiver onReceive()");

		Intent ii = new Intent();
		ii.setClass(context, DailyWorksService.class);
		context.startService(ii);
		
		Intent i = new Intent(context, MsgService.class);
		context.startService(i);
	}
}
