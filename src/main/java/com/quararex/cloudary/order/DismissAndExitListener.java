/*
 * Handles the cancel button in the one-chapter dialog's retry panel by dismissing the dialog and
 * then finishing the hosting activity.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class DismissAndExitListener implements View.OnClickListener {
	final OrderOneChapterDialog owner;

	DismissAndExitListener(OrderOneChapterDialog owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		this.owner.dialog.dismiss();
		this.owner.activity.finish();
	}
}
