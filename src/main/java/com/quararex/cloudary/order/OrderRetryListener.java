/*
 * Shared OK and retry handler for the whole-book dialog. It starts a new OrderQueryTask with the
 * order's key prefix and suffix and passes in an OrderTaskCallback to receive the results.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class OrderRetryListener implements View.OnClickListener{
	final OrderTotalBookDialog owner;

	OrderRetryListener(OrderTotalBookDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		new OrderQueryTask(owner.activity.orderInfo.getKeyPrefix(), owner.activity.orderInfo.getKeySuffix(),
				new OrderTaskCallback(this)).execute("");
	}
}
