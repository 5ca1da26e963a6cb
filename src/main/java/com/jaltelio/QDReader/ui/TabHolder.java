package com.jaltelio.QDReader.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** A tab title of a screen's tab strip and the line under it. */
class TabHolder {
	private final BaseActivity activity;
	ImageView lineView;
	TextView titleView;

	TabHolder(BaseActivity activity, byte unused) {
		this.activity = activity;
	}
}
