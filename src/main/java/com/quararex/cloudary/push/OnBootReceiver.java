/*
 * Logs each broadcast it receives, blocks the receiving thread for five seconds, then reopens the
 * push connection. The finally block reopens it even if the sleep is interrupted.
 */
package com.quararex.cloudary.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.cloudary.util.Logger;

public class OnBootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		Logger.getInstance();
		Logger.error("OnBootReceiver", "start onReceiver");
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			PushService.reopenConnection(context);
		}
	}
}
