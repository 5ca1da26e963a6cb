/*
 * Dismiss callback for the one-chapter order dialog. Each time that dialog closes, whether from a
 * button or a cancel by touching outside, it finishes the owning activity.
 */
package com.quararex.cloudary.order;

import android.content.DialogInterface;

final class DialogOwnerDismissListener implements DialogInterface.OnDismissListener {
	final OrderOneChapterDialog owner;
	final OrderStartEntryActivity activity;

	DialogOwnerDismissListener(OrderOneChapterDialog owner, OrderStartEntryActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		this.owner.activity.finish();
	}
}
