/*
 * Handles the normal cancel button of the one-chapter order dialog by dismissing the dialog and
 * then finishing the activity that hosts it.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
	final OrderOneChapterDialog owner;

	CloseDialogListener(OrderOneChapterDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		this.owner.dialog.dismiss();
		this.owner.activity.finish();
	}
}
