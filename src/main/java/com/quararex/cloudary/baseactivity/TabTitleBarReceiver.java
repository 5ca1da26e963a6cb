/*
 * Drives the tab screen's title bar progress bar and tab reset from the "cloudary" and "title_bar"
 * int extras of each broadcast.
 */
package com.quararex.cloudary.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class TabTitleBarReceiver extends BroadcastReceiver {
	final BaseTabActivity activity;

	TabTitleBarReceiver(BaseTabActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context ctxt, Intent intent) {
		// Missing extras default to 1000 and then 1002, so a broadcast with neither extra hides
		// the progress bar.
		int type = intent.getIntExtra("cloudary", 1000);
		switch (type) {
		case 1000:
			int titleBarType = intent.getIntExtra("title_bar", 1002);

			switch (titleBarType) {
			case 1003:
				activity.showProgress();
				break;
			case 1002:
				activity.hideProgress();
				break;
			default:
				break;
			}
			break;
		case 1001:
			intent.getIntExtra("TABID", 0);
			BaseTabActivity.resetTabs();
			break;
		}
	}
}
