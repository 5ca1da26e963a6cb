package com.quararex.cloudary.order;

import android.content.DialogInterface;

final class TotalBookDismissListener implements DialogInterface.OnDismissListener {
	final OrderTotalBookDialog owner;
	final OrderStartEntryActivity activity;

	TotalBookDismissListener(OrderTotalBookDialog owner,
			OrderStartEntryActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	/**
	 * Any dismissal of the whole-book dialog finishes the activity, including dismiss() calls made
	 * in code.
	 */
	public void onDismiss(DialogInterface dialog) {
		this.owner.activity.finish();
	}
}
