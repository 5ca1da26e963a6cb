/*
 * Stops playback when a broadcast arrives and the service says it must stop off Wi-Fi; the
 * decision lies wholly in isNeedStopWhenNotWifi, not in the intent.
 */
package com.quararex.cloudary.tingshu.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class WifiStateReceiver extends BroadcastReceiver {
	final CloudaryMediaPlayerService service;

	WifiStateReceiver(CloudaryMediaPlayerService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (CloudaryMediaPlayerService.isNeedStopWhenNotWifi(this.service)) {
			CloudaryMediaPlayerService.logDebug("isNeedStopPlayerWhenNotWifi,stopPlayer");
			this.service.stop();
		}
	}
}
