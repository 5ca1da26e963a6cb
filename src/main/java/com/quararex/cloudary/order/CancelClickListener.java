/*
 * A click handler that finishes its order activity, closing that page on any click of the view.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final OrderMultiChapterActivity activity;

	CancelClickListener(final OrderMultiChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
