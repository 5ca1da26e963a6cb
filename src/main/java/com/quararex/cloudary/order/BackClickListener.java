/*
 * Closes the order activity it was built with by calling finish whenever the attached view is
 * clicked.
 */
package com.quararex.cloudary.order;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final OrderMultiChapterActivity activity;

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

	BackClickListener(final OrderMultiChapterActivity activity) {
		this.activity = activity;
	}
}
