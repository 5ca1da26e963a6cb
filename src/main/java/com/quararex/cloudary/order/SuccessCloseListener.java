/*
 * Handles the cancel button in the whole-book dialog's success panel by dismissing the dialog and
 * finishing the activity without opening the book.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class SuccessCloseListener implements View.OnClickListener {
	final OrderTotalBookDialog owner;

	SuccessCloseListener(OrderTotalBookDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		this.owner.dialog.dismiss();
		this.owner.activity.finish();
	}
}
