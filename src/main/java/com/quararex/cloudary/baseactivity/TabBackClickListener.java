/*
 * Click listener that finishes the given BaseTabActivity; setLeftButtonMode installs it in back
 * mode.
 */
package com.quararex.cloudary.baseactivity;

import android.view.View;

final class TabBackClickListener implements View.OnClickListener {
	final BaseTabActivity activity;

	TabBackClickListener(BaseTabActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
