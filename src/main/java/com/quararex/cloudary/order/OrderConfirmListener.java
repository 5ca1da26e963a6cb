/*
 * Confirm handler shared by the one-chapter dialog's OK and retry buttons. It saves the auto-pay
 * checkbox as 1 when checked or 0 otherwise, under the current order key, then asks the activity
 * to query all chapters.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class OrderConfirmListener implements View.OnClickListener{
	final OrderOneChapterDialog owner;
	OrderConfirmListener(OrderOneChapterDialog owner) {
		this.owner = owner;
	}
	public void onClick(View v) {
		OrderStartEntryActivity activity = this.owner.activity;
		
		OrderStartEntryActivity.saveAutoPayConfig(activity.orderInfo.getOrderKey(),
				this.owner.autoPayCheckBox.isChecked() ? 1 : 0) ;

		this.owner.activity.queryAllChapters();
	}
}
