/*
 * OrderTotalBookDialog registers this receiver for the "downloadonechaptersuccess" action. When a
 * broadcast names the order currently shown, it re-enables that dialog's greyed read button.
 */
package com.quararex.cloudary.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DownloadSuccessReceiver extends BroadcastReceiver{
	final OrderTotalBookDialog owner;
	final OrderStartEntryActivity activity;

	DownloadSuccessReceiver(OrderTotalBookDialog owner,
			OrderStartEntryActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without this extra, or with a different order key, is ignored, so downloads
		// of other books leave the button as it is.
		String key = intent.getStringExtra("rpidbooid");
		if ((key != null) && (key.equals(this.owner.activity.orderInfo.getOrderKey())))
			this.owner.enableReadButton();
	}
}
