package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.CheckBox;

/** Records the high-definition switch with the statistics. */
class HdClickListener implements View.OnClickListener {
	private final MoreActivity activity;

	HdClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.trackEvent("More", "SettingHD", ((CheckBox) v).isChecked() ? "1" : "0", "", "", "");
	}
}
