/*
 * Click listener that finishes the given BaseTabActivity; setLeftButtonMode installs it in shelf
 * mode.
 */
package com.quararex.cloudary.baseactivity;

import android.view.View;

final class TabCloseClickListener implements View.OnClickListener {
	final BaseTabActivity activity;

	TabCloseClickListener(BaseTabActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
