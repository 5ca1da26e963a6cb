/*
 * Broadcast receiver that turns notification intents into callbacks on a BaseFragment. It reads
 * the int extra "action_notify_type" and dispatches on it. Type 1000 with an order parcel calls
 * onLoadingStart, 1001 calls onLoadingFinish, and 1002 with a non-empty "rpid_bookid" calls
 * onCleanup. Type 1003 calls onDataLoaded, 1004 calls onRetry and 1005 calls onRefresh, and any
 * other type is ignored.
 */
package com.quararex.cloudary.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quararex.cloudary.order.OrderStartInfoParcelable;

final class ActivityOrderReceiver extends BroadcastReceiver {

	final BaseFragment fragment;
	
	ActivityOrderReceiver(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// 取剩余类型参数
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// A missing extra reads as 0, which matches no case, so such intents do nothing.
				int type = bundle.getInt("action_notify_type");

				switch (type) {
				case 1002:
					String key = bundle.getString("rpid_bookid");
					int progress = bundle.getInt("progress");
					int objectCode = bundle.getInt("code");
					bundle.getSerializable("object");
					if (!TextUtils.isEmpty(key)) {
						fragment.onCleanup();
					}
					break;

				case 1003:
					fragment.onDataLoaded();
					break;

				case 1004:
					fragment.onRetry();
					break;

				case 1005:
					fragment.onRefresh();
					break;

				case 1000:
					OrderStartInfoParcelable info = bundle
							.getParcelable("order_extras_parcelable");
					if (info != null) {
						info.isAutoBuy();
						info.getOrderKey();
						fragment.onLoadingStart();
					}
					break;

				case 1001:
					bundle.getInt("source", -1);
					fragment.onLoadingFinish();
					break;
				}
			}
		}
	}

}
