/*
 * Click handler in the pager activity with three outcomes. A logged-out user is sent to the shelf
 * tab host with TABID 2. If a coupon was already received, or refresh is set, the coupon's URL
 * opens in the web view. Otherwise a CouponReceiveTask starts, provided
 * CloudaryApplication.utilReady is true.
 */
package com.quararex.cloudary.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.PageShelfTabHost;
import com.quararex.cloudary.PageWebView;
import com.quararex.cloudary.R;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.util.UiUtil;

final class ShelfClickListener implements View.OnClickListener {

	final boolean refresh;

	final PageYunChengViewPagerActivity activity;

	ShelfClickListener(PageYunChengViewPagerActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public final void onClick(View v) {
		if (!UserAccount.isLoggedIn()) {
			Intent intent = new Intent(activity.getApplicationContext(),
					PageShelfTabHost.class);
			// 相同任务，重用已有Activity
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TABID", 2);
			activity.startActivity(intent);
		} else {
			// With refresh set, the coupon broadcast goes out first and then the URL opens. An
			// empty URL gives the already-joined toast, and a null coupon does nothing.
			if (activity.couponReceived || refresh) {
				if (refresh) {
					activity.sendCouponBroadcast();
				}
				if (activity.coupon != null) {
					if (!TextUtils.isEmpty(activity.coupon.url)) {
						Intent intent = new Intent();
						intent.setClass(activity.getApplicationContext(),
								PageWebView.class);
						Bundle bundle = new Bundle();
						bundle.putString("intent_extra_webview_url",
								activity.coupon.url);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else {
						UiUtil.showShortToast(
								activity.getApplicationContext(),
								activity.getString(R.string.send_coupon_you_already_join_in));
					}
				}
			} else {
				if (!CloudaryApplication.utilReady) {
					UiUtil.showShortToast(activity.getApplicationContext(),
							activity.getString(R.string.network_connection_error_please_check_settings));
				} else {
					// The activity serves as both owner and context; the "" argument is ignored by
					// doInBackground.
					new CouponReceiveTask(activity, activity).execute("");
				}
			}
		}
	}

}
