package com.jaltelio.QDReader.ui.v3;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * A title tapped: on the filter screen a group's title opens or closes the group; elsewhere the
 * title bar doubles as the back button.
 */
class TitleClickListener implements View.OnClickListener {
	private final Activity activity;

	TitleClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity instanceof BigSearchHeaderView_FliterActivity) {
			((BigSearchHeaderView_FliterActivity) activity).toggleExpand((TextView) v);
		} else {
			activity.finish();
		}
	}
}
