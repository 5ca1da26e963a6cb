/*
 * Turns broadcast extras into callbacks on a BaseActivity, choosing the callback by the integer
 * action_notify_type: progress updates, order start, tab changes, three hook calls and two force
 * dialogs. Null intents, null extras and unknown types are dropped.
 */
package com.quararex.cloudary.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quararex.cloudary.order.OrderStartInfoParcelable;
import com.quararex.cloudary.util.UiUtil;

final class ActivityTaskReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ActivityTaskReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onReceive(Context ctxt, Intent intent) {
		if (null != intent) {
			Bundle bundles = intent.getExtras();
			if (null != bundles) {
				int type = bundles.getInt("action_notify_type");
				switch (type) {
				case 1002:
					String rpid = bundles.getString("rpid_bookid");
					int progress = bundles.getInt("progress");
					bundles.getInt("code");
					bundles.getSerializable("object");

					// Progress for an empty or null id is not forwarded, so onNotify always
					// receives a non-empty rpid.
					if (!activity.isEmptyText(rpid)) {
						activity.onNotify(rpid, progress);
					}
					break;
				case 1000:
					final OrderStartInfoParcelable info = (OrderStartInfoParcelable) bundles.getParcelable("order_extras_parcelable");
					// A missing parcelable skips onOrderStart; otherwise its auto-buy flag and
					// order key are passed along with the whole object.
					if (info != null) {
						activity.onOrderStart(info.isAutoBuy(),info.getOrderKey(), info);
					}
					break;
				case 1003:
					activity.onHookQ();
					break;
				case 1004:
					activity.onHook();
					break;
				case 1005:
					activity.onHookF();
					break;
				case 1001:
					// With no source extra the callback receives -1.
					int source = bundles.getInt("source", -1);
					activity.onTabChanged(source);
					break;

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
