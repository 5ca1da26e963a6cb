/*
 * Handles the normal cancel button of the whole-book order dialog by dismissing the dialog, then
 * finishing the hosting activity.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class OrderCancelListener implements View.OnClickListener{
	final OrderTotalBookDialog owner;

	OrderCancelListener(OrderTotalBookDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		this.owner.dialog.dismiss();
		this.owner.activity.finish();
	}
}
