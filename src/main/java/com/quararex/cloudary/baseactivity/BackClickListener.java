/*
 * Click listener that closes the given BaseActivity by calling finish on any click.
 */
package com.quararex.cloudary.baseactivity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
