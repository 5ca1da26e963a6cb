/*
 * Broadcast receiver that maps order notify types to BaseListFragment hooks. Type 1000 calls
 * onNotifyChanged with the parcel's auto-buy flag and order key, 1001 calls onRefreshRequested,
 * and 1002 calls onRpBookAdded when "rpid_bookid" is non-empty. Type 1003 calls onOrderPayed, 1004
 * onOrderCanceled, 1005 onOrderReceived and 1008 onOrderChanged. It stays registered from
 * onCreateView until onDestroy, so it also receives broadcasts while the fragment is paused.
 */
package com.quararex.cloudary.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quararex.cloudary.order.OrderStartInfoParcelable;

final class ListOrderReceiver extends BroadcastReceiver {

	final BaseListFragment fragment;

	ListOrderReceiver(BaseListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// 取剩余类型参数
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				int type = bundle.getInt("action_notify_type");

				switch (type) {
				case 1003:
					fragment.onOrderPayed();
					break;
				case 1004:
					fragment.onOrderCanceled();
					break;

				case 1000:
					OrderStartInfoParcelable info = bundle
							.getParcelable("order_extras_parcelable");
					// A 1000 broadcast without the parcel extra triggers nothing.
					if (info != null) {
						fragment.onNotifyChanged(info.isAutoBuy(),
								info.getOrderKey());
					}
					break;

				case 1002:
					String key = bundle.getString("rpid_bookid");
					int progress = bundle.getInt("progress");
					int objectCode = bundle.getInt("code");
					bundle.getSerializable("object");
					if (!TextUtils.isEmpty(key)) {
						fragment.onRpBookAdded();
					}
					break;

				case 1008:
					fragment.onOrderChanged();
					break;

				case 1001:
					bundle.getInt("source", -1);
					fragment.onRefreshRequested();
					break;

				case 1005:
					fragment.onOrderReceived();
					break;

				}
			}
		}
	}

}
