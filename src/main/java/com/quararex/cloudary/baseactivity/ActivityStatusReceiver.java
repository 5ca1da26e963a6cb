/*
 * Listens for broadcasts on behalf of a BaseActivity and, for two notify types in the extras,
 * shows a force dialog and stores it in the activity's dialog field.
 */
package com.quararex.cloudary.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.util.UiUtil;

final class ActivityStatusReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ActivityStatusReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context ctxt, Intent intent) {
		if (null != intent) {
			Bundle bundles = intent.getExtras();
			if (null != bundles) {
				// A missing key reads as 0, which matches no case, so that broadcast is ignored.
				int type = bundles.getInt("action_notify_type");
				switch (type) {

				case 1009:
					activity.dialog = UiUtil.showForceDialog(activity,
							-1100);
					break;
				case 1010:
					activity.dialog = UiUtil.showForceDialog(activity,
							-1110);
					break;
				}
			}
		}
	}
}
