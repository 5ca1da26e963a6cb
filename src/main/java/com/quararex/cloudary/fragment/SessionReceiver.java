/*
 * Broadcast receiver for the pager activity that handles three notify types. Type 1001 calls noop,
 * 1004 calls resetCoupon with the activity and 1006 calls refreshCouponButton. Intents without
 * extras, and all other types, are ignored.
 */
package com.quararex.cloudary.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SessionReceiver extends BroadcastReceiver {

	final PageYunChengViewPagerActivity activity;

	SessionReceiver(PageYunChengViewPagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}

		// 取剩余类型参数
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		int type = bundle.getInt("action_notify_type");

		switch (type) {
		case 1001:
			bundle.getInt("source", -1);
			PageYunChengViewPagerActivity
					.noop();
			break;
		case 1004:
			PageYunChengViewPagerActivity
					.resetCoupon(activity);
			break;
		case 1006:
			activity.refreshCouponButton();
		}
	}

}
