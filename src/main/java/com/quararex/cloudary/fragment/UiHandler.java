/*
 * Handler whose dispatchMessage ignores the message content. Each message builds a popup through
 * ReaderHelperPopup.forCouponClick and, when one is returned, shows it anchored to the activity's
 * couponButton.
 */
package com.quararex.cloudary.fragment;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.widget.ReaderHelperPopup;

final class UiHandler extends Handler {

	final PageYunChengViewPagerActivity activity;
	
	UiHandler(PageYunChengViewPagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void dispatchMessage(Message msg) {
		activity.menuView = ReaderHelperPopup.forCouponClick(activity);
		if (activity.menuView != null) {
			activity.menuView.show(activity.couponButton);
		}
	}
	
}
