/*
 * Finishes the order activity given to the constructor as soon as the attached view is clicked.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final OrderMultiChapterActivity activity;

	CloseClickListener(final OrderMultiChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
