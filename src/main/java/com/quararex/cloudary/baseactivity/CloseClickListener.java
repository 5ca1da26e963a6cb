/*
 * Click listener whose every click calls finish on the BaseActivity passed in.
 */
package com.quararex.cloudary.baseactivity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final BaseActivity activity;

	CloseClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
